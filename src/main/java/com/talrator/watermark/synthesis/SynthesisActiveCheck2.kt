package com.talrator.watermark.synthesis

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Polling predicate that turns false once the scope's job is cancelled or completed.
 */
internal class SynthesisActiveCheck2(private val scope: CoroutineScope) : () -> Boolean {
    override fun invoke() = scope.isActive
}
