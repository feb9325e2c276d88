/*
 * Stores the count of successfully extracted frames in the view model's done state.
 */
package com.talrator.edit.recording

internal suspend fun extractFramesSetDone(viewModel: VideoRecordingVM, successCount: Int) {
    viewModel._extractDone.setValue(successCount)
}
