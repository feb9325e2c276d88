package com.calvafen.mogwlkj.network.services

import com.talrator.common.net.CommonRetrofitManager

/**
 * The app's own back-end calls, on the same client as the common ones.
 */
object AppServices {
    val api: AppApi
        get() = CommonRetrofitManager.retrofit().create(AppApi::class.java)
}

/**
 * The link-parsing call is the watermark part's to add.
 */
interface AppApi
