/*
 * Publishes fixed error text when the video duration cannot be read.
 */
package com.talrator.edit.recording

internal suspend fun extractFramesUnreadableDuration(viewModel: VideoRecordingVM) {
    viewModel._errorMsg.setValue("无法读取视频时长")
}
