/*
 * Publishes fixed error text reporting that the recording was too short.
 */
package com.talrator.edit.recording

internal suspend fun startRecordingTooShort(viewModel: VideoRecordingVM) {
    viewModel._errorMsg.setValue("录音时间太短")
}
