/*
 * Clears the recording flag by setting it to false.
 */
package com.talrator.edit.recording

internal suspend fun startRecordingStopRecording(viewModel: VideoRecordingVM) {
    viewModel._isRecording.setValue(false)
}
