/*
 * Pairs a frame index with a bitmap that may be null.
 */
package com.talrator.edit.recording

import android.graphics.Bitmap

data class RecordFrameData(
    val index: Int,
    val bitmap: Bitmap?
)
