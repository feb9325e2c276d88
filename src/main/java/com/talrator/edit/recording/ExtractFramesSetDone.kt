package com.talrator.edit.recording

import kotlin.jvm.internal.Ref

internal suspend fun extractFramesSetDone(viewModel: VideoRecordingVM, successCount: Ref.IntRef) {
    // Publishes the counter's value at call time, not the Ref.
    viewModel._extractDone.setValue(successCount.element)
}
