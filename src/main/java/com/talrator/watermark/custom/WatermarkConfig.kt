/*
 * Holds one watermark's settings as an immutable value; the text fields share names with the
 * extras the text editor returns, with defaults like opacity 255 and size 45.
 */
package com.talrator.watermark.custom

import android.graphics.Color

data class WatermarkConfig(
    val type: String,
    val text: String = "",
    val textColor: Int = Color.WHITE,
    val textOpacity: Int = 255,
    val fontSize: Int = 45,
    val fontStyle: Int = 0, // 0: default, 1: bold, 2: italic
    val isUnderline: Boolean = false,
    val isFullImage: Boolean = false,
    val imagePath: String = "",
    val imageOpacity: Int = 200,
    val imageSize: Int = 250,
    val centerXRatio: Float = 0.5f,
    val centerYRatio: Float = 0.5f
)
