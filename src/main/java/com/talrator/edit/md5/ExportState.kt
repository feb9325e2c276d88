/*
 * Export outcomes: a progress percent, success with a video URI, or a failure message.
 */
package com.talrator.edit.md5

sealed class ExportState {
    data class Progress(val percent: Int) : ExportState()
    data class Success(val videoUri: String) : ExportState()
    data class Failed(val msg: String) : ExportState()
}
