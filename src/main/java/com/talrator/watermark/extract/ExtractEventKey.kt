package com.talrator.watermark.extract

/**
 * Event keys passed to sendEvent. ExtractVM sends them once a saved video or image is recorded.
 */
object ExtractEventKey {

    const val SAVE_VIDEO = "save_video"

    const val SAVE_IMAGE = "save_image"
}
