/*
 * Groups a bitmap, an alpha value and a target rectangle.
 */
package com.talrator.watermark.add

import android.graphics.Bitmap
import android.graphics.RectF

internal class ImageWatermarkRender(
    val bitmap: Bitmap,
    val alpha: Int,
    val dst: RectF
)
