package com.talrator.watermark.synthesis

internal fun VideoSynthesisVM.reportExtractError(e: Exception) {
    // Falls back to a fixed message when the exception carries no message.
    _errorMsg.value = e.message ?: "提取帧失败"
}
