package com.talrator.edit.recording

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class ExportVideoActiveCheck3(scope: CoroutineScope) : () -> Boolean {
    private val scope: CoroutineScope
    init {
        this.scope = scope
    }

    override fun invoke(): Boolean {
        // Reports false once the scope's Job ends; true if it has none.
        return scope.isActive
    }
}
