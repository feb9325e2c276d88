package com.talrator.watermark.remove

import android.graphics.Bitmap

/**
 * Pairs a timeline frame index with its thumbnail.
 */
data class FrameData(
    val index: Int,
    val bitmap: Bitmap
)
