/*
 * Reports, as a plain Boolean function, whether the wrapped coroutine scope is still active.
 */
package com.talrator.edit.cutting

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class ScopeActiveCheck(private val scope: CoroutineScope) : () -> Boolean {
    override operator fun invoke(): Boolean = scope.isActive
}
