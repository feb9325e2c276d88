/*
 * Forwards a duration in milliseconds to the view model's duration holder unchanged.
 */
package com.talrator.edit.recording

/**
 * 读到视频时长后发布到 `_durationReady`。
 */
internal suspend fun extractFramesSetDuration(viewModel: VideoRecordingVM, durationMs: Long) {
    viewModel._durationReady.setValue(durationMs)
}
