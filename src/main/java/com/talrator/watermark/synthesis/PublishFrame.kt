package com.talrator.watermark.synthesis

import android.graphics.Bitmap

import com.talrator.watermark.remove.FrameData

internal fun VideoSynthesisVM.publishFrame(gen: Int, index: Int, bitmap: Bitmap) {
    // Drops frames from an older extraction once extractGeneration has moved on.
    if (gen != extractGeneration) return
    _frameData.value = FrameData(index, bitmap)
}
