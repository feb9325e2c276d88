package com.talrator.edit.recording

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 导出协程是否仍处于活动状态。
 */
internal class ScopeActiveCheck(scope: CoroutineScope) : () -> Boolean {
    private val scope: CoroutineScope
    init {
        this.scope = scope
    }

    override fun invoke(): Boolean {
        // False once the scope's Job is cancelled or done; true without a Job.
        return scope.isActive
    }
}
