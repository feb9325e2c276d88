/*
 * Holds the settings for one watermark, either an image or a text one, chosen by type. Only the
 * group of fields for that type is meant to apply. Position is stored as the center point's
 * fraction of the picture's width and height, so 0.5 and 0.5 is the middle.
 */
package com.talrator.watermark.add

import android.graphics.RectF

/** 水印数据项 */
data class WatermarkItem(
    val type: Int,
    // 图片水印属性
    val imagePath: String = "",
    val imageAlpha: Int = 200,       // 透明度
    val imageSize: Int = 250,        // 大小
    // 文字水印属性
    val text: String = "",
    val textColor: Int = 0xFFFFFFFF.toInt(),
    val textAlpha: Int = 255,
    val textSize: Int = 45,
    val strokeWidth: Int = 0,
    val strokeColor: Int = 0xFFFFFFFF.toInt(),
    val shadowRadius: Int = 0,
    val shadowColor: Int = 0xFFFFFFFF.toInt(),
    val bgColor: Int = 0xFFFFFFFF.toInt(),
    val bgAlpha: Int = 255,
    val letterSpacing: Float = 0f,
    val lineSpacing: Float = 1f,
    // 位置：中心点占图片宽高的比例
    val centerXRatio: Float = 0.5f,
    val centerYRatio: Float = 0.5f,
    val pixelRect: RectF? = null,
    ) {
    /**
     * The two values used for type.
     */
    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_TEXT = 1
    }
}
