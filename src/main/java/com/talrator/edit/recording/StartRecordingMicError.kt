/*
 * Publishes fixed error text reporting that the microphone failed to initialize.
 */
package com.talrator.edit.recording

internal suspend fun startRecordingMicError(viewModel: VideoRecordingVM) {
    viewModel._errorMsg.setValue("麦克风初始化失败")
}
