/*
 * Publishes the exception's message, falling back to fixed text when the message is null.
 */
package com.talrator.edit.recording

internal suspend fun extractFramesSetError(viewModel: VideoRecordingVM, e: Exception) {
    viewModel._errorMsg.setValue(e.message ?: "提取帧失败")
}
