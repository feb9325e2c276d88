package com.talrator.watermark.synthesis

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Lets synthesis loops poll whether this scope is still active.
 */
internal class ScopeActive(private val scope: CoroutineScope) : () -> Boolean {
    override fun invoke() = scope.isActive
}
