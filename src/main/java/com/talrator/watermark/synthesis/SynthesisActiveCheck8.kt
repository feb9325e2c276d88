package com.talrator.watermark.synthesis

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Stays true for a scope whose context holds no Job.
 */
internal class SynthesisActiveCheck8(private val scope: CoroutineScope) : () -> Boolean {
    override fun invoke() = scope.isActive
}
