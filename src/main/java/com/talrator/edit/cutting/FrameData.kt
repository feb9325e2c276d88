/*
 * Pairs a frame index with a bitmap that may be null.
 */
package com.talrator.edit.cutting

import android.graphics.Bitmap

data class FrameData(
    val index: Int,
    val bitmap: Bitmap?
)
