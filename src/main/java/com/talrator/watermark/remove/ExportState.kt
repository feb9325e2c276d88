package com.talrator.watermark.remove

/**
 * One of three export outcomes; Progress carries a percent value.
 */
sealed class ExportState {
    data class Progress(val percent: Int) : ExportState()
    data class Success(val videoUri: String) : ExportState()
    data class Failed(val msg: String) : ExportState()
}
