/*
 * Holds one text watermark's draw target, optional background paint, and its fill and optional
 * stroke layouts.
 */
package com.talrator.watermark.add

import android.graphics.Paint
import android.graphics.RectF
import android.text.StaticLayout

internal class TextWatermarkRender(
    val target: RectF,
    val bgPaint: Paint?,
    val fillLayout: StaticLayout,
    val strokeLayout: StaticLayout?
)
