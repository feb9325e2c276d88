package com.talrator.common.interfaces

/**
 * Visibility callbacks of a fragment page.
 */
interface IFragmentVisibility {

    fun isVisibleToUser(): Boolean

    fun onVisible() {}

    fun onVisibleFirst() {}

    fun onVisibleExceptFirst() {}

    fun onInvisible() {}
}
