package com.talrator.edit.cutting

/**
 * 裁剪区域
 * @param left 左边界
 * @param top  上边界
 * @param right 右边界
 * @param bottom 下边界
 */
data class CropRegion(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
) {
    fun getWidth(): Float = right - left
    fun getHeight(): Float = bottom - top
    /**
     * Both sides must exceed 0.01, so zero-size or inverted regions fail.
     */
    fun isValid(): Boolean = getWidth() > 0.01f && getHeight() > 0.01f
}
