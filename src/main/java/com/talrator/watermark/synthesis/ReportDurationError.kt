package com.talrator.watermark.synthesis

/**
 * Sets a fixed user-facing message when the video duration cannot be read.
 */
internal fun VideoSynthesisVM.reportDurationError() {
    _errorMsg.value = "无法读取视频时长"
}
