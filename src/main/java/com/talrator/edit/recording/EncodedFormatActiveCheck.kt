package com.talrator.edit.recording

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class EncodedFormatActiveCheck(scope: CoroutineScope) : () -> Boolean {
    private val scope: CoroutineScope
    init {
        this.scope = scope
    }

    override fun invoke(): Boolean {
        // False once the scope's Job is cancelled or completed; true otherwise.
        return scope.isActive
    }
}
