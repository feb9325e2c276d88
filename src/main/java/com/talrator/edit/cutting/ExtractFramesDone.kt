package com.talrator.edit.cutting

import kotlin.jvm.internal.Ref

internal class ExtractFramesDone(private val vm: CuttingDurationVM, private val successCount: Ref.IntRef) {
    /**
     * Reads the shared counter when invoked, not when constructed.
     */
    operator fun invoke() { vm._extractDone.value = successCount.element }
}
