/*
 * Export events carrying a progress percent, a saved video URI or an error message.
 */
package com.talrator.edit.fast

sealed class ExportState {
    data class Progress(val percent: Int) : ExportState()
    data class Success(val videoUri: String) : ExportState()
    data class Failed(val msg: String) : ExportState()
}
