package com.talrator.edit.recording

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class ExportVideoActiveCheck2(scope: CoroutineScope) : () -> Boolean {
    private val scope: CoroutineScope
    init {
        this.scope = scope
    }

    override fun invoke(): Boolean {
        // Same check: false after the scope's Job is cancelled or completed.
        return scope.isActive
    }
}
