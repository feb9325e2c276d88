package com.talrator.watermark.extract

/**
 * Event keys passed to sendEvent. The image fragment sends SAVE_IMAGE after saving.
 */
object ExtractEventKey {

    const val SAVE_VIDEO = "save_video"

    const val SAVE_IMAGE = "save_image"
}
