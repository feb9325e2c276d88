/*
 * Draws a crop frame over the view and lets the user resize it by dragging its four corners,
 * optionally keeping a fixed width-to-height ratio. The frame lives in frameRect, which starts out
 * inset from bounds(), meaning maxRect if set or else the whole view. A drag starts on
 * ACTION_DOWN, which saves the touch point and a copy of the frame. Each ACTION_MOVE rebuilds the
 * frame from that saved copy plus the total offset, in free or ratio mode, then reports a copy to
 * onFrameChanged. setMaxRect and setAspectRatio reset the frame once the view has a size; before
 * that, onSizeChanged sets it up.
 */
package com.talrator.edit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.talrator.common.ext.getDp2px
import kotlin.math.abs
import kotlin.math.max

/**
 * 自定义裁剪框View
 * 功能：
 * 1. 绘制边框 + 四角直角符号
 * 2. 裁剪框内绘制半透明蒙层
 * 3. 四个角支持拖动调整尺寸
 * 4. 支持锁定宽高比
 */
class CropFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 边框宽度
    private val borderWidth = (3.0f).getDp2px()

    // 四角直角符号长度
    private val cornerLength = (5).getDp2px()
    private val cornerWidth = (1.5f).getDp2px()

    // 拖动触摸区域大小
    private val touchAreaSize = (20f).getDp2px()

    // 最小裁剪尺寸
    private val minFrameWidth = (60f).getDp2px()
    /**
     * All four corners are clamped against these minimums in both modes, so a drag can never
     * shrink the frame below this size.
     */
    private val minFrameHeight = (60f).getDp2px()

    // 锁定的宽高比；null 表示自由比例
    private var aspectRatio: Float? = null

    // 裁剪框矩形
    val frameRect = RectF()

    // 可用显示边界；null 时退化为整个 View 尺寸
    private var maxRect: RectF? = null

    // 拖动起始触摸点
    private var dragStartX = 0f
    /**
     * Together with dragStartFrame, this point lets each move be worked out from the total offset
     * since ACTION_DOWN, not from the previous event, so small errors do not build up.
     */
    private var dragStartY = 0f

    // 蒙层画笔
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4D000000")
        style = Paint.Style.FILL
    }

    // 边框画笔
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#B5B0B4")
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
    }

    // 四角直角符号画笔
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = cornerWidth
        strokeCap = Paint.Cap.ROUND
    }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 裁剪框尚未初始化时按当前尺寸初始化
        if (frameRect.isEmpty) {
            initCropRect(w, h)
            aspectRatio?.let { applyRatioToRect(it) }
        }
    }

    private fun initCropRect(w: Int, h: Int) {
        // 默认裁剪框：四边各内缩 10%，优先用 maxRect 计算
        val bound = bounds()
        val marginX = bound.width() * 0.1f
        val marginY = bound.height() * 0.1f
        frameRect.set(
            bound.left + marginX,
            bound.top + marginY,
            bound.right - marginX,
            bound.bottom - marginY
        )
    }

    /** 当前可见边界（优先 maxRect） */
    private fun bounds(): RectF = maxRect?.let { RectF(it) }
        ?: RectF(0f, 0f, width.toFloat(), height.toFloat())

    /** 拖动过程中裁剪框的可移动范围（maxRect 内 10% 内缩） */
    private fun dragBounds(): RectF {
        // Uses the same 10% inset as initCropRect, so the default frame already touches the drag
        // limits and can only be shrunk, not grown.
        val bound = bounds()
        val marginX = bound.width() * 0.1f
        val marginY = bound.height() * 0.1f
        return RectF(
            bound.left + marginX,
            bound.top + marginY,
            bound.right - marginX,
            bound.bottom - marginY
        )
    }

    /**
     * 回调：裁剪框变化时通知外部
     */
    var onFrameChanged: ((RectF) -> Unit)? = null

    // 拖动起始时的裁剪框
    private val dragStartFrame = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (frameRect.isEmpty) return

        // Draw order matters. The mask is drawn after the border and covers the inner half of its
        // stroke. The corner brackets go last so they stay on top.
        drawBorder(canvas)
        drawMask(canvas)
        drawCorners(canvas)
    }

    /**
     * 绘制裁剪框内的半透明蒙层
     */
    private fun drawMask(canvas: Canvas) {
        // 向内偏移边框宽度/2，蒙层不覆盖边框外半部分
        val halfBorder = borderWidth / 2f
        val left = frameRect.left + halfBorder
        val top = frameRect.top + halfBorder
        val right = frameRect.right - halfBorder
        val bottom = frameRect.bottom - halfBorder
        canvas.drawRect(left, top, right, bottom, maskPaint)
    }

    /**
     * 绘制裁剪框边框
     */
    private fun drawBorder(canvas: Canvas) {
        canvas.drawRect(frameRect, borderPaint)
    }

    private val innerGap = (5).getDp2px() // 四角标记向内缩进的距离

    /**
     * 绘制四角直角符号
     */
    private fun drawCorners(canvas: Canvas) {
        // The same innerGap inset is used by hitCorner, so the touch targets sit on the drawn
        // brackets.
        val len = cornerLength.toFloat()
        // 四角标记整体向内缩5dp
        val r = RectF(
            frameRect.left + innerGap,
            frameRect.top + innerGap,
            frameRect.right - innerGap,
            frameRect.bottom - innerGap
        )

        // 左上角
        drawCornerBracket(canvas, r.left, r.top, len, true, true)
        // 右上角
        drawCornerBracket(canvas, r.right, r.top, len, false, true)
        // 左下角
        drawCornerBracket(canvas, r.left, r.bottom, len, true, false)
        // 右下角
        drawCornerBracket(canvas, r.right, r.bottom, len, false, false)
    }

    /**
     * 绘制单个直角
     */
    private fun drawCornerBracket(
        canvas: Canvas,
        x: Float,
        y: Float,
        armLen: Float,
        isLeft: Boolean,  // true=水平臂朝右, false=朝左
        isTop: Boolean    // true=垂直臂向下, false向上
    ) {
        // The signs make both arms point toward the inside of the frame. For example, the
        // bottom-right corner gets dx = -1 and dy = -1.
        val dy = if (isTop) 1f else -1f
        val dx = if (isLeft) 1f else -1f

        // 水平臂
        canvas.drawLine(x, y, x + dx * armLen, y, cornerPaint)
        // 垂直臂
        canvas.drawLine(x, y, x, y + dy * armLen, cornerPaint)
    }

    // ==================== 触摸处理（只负责拖动，没有点击） ====================

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false when no corner is hit means this view gets no more events from
                // that gesture, so touches inside the frame pass through.
                draggingCorner = hitCorner(x, y)
                if (draggingCorner != Corner.NONE) {
                    dragStartX = x
                    dragStartY = y
                    dragStartFrame.set(frameRect)
                    // Stops parent views such as scrolling containers from taking over the gesture
                    // while a corner is being dragged. ACTION_UP and ACTION_CANCEL undo this.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    true
                } else {
                    false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (draggingCorner == Corner.NONE) return false

                val dx = x - dragStartX
                val dy = y - dragStartY

                updateCropRectByCorner(draggingCorner, dx, dy)

                // 通知外部裁剪框变化
                onFrameChanged?.invoke(RectF(frameRect))
                invalidate()
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                draggingCorner = Corner.NONE
                parent?.requestDisallowInterceptTouchEvent(false)
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    private var draggingCorner: Corner = Corner.NONE

    private fun hitCorner(x: Float, y: Float): Corner {
        val pad = touchAreaSize
        val r = RectF(
            frameRect.left + innerGap, frameRect.top + innerGap,
            frameRect.right - innerGap, frameRect.bottom - innerGap
        )
        // Corners are checked in this fixed order. When the frame is small enough that the touch
        // squares overlap, the first match wins, so top-left beats top-right.
        return when {
            hitCornerPoint(x, y, r.left, r.top, pad) -> Corner.TOP_LEFT
            hitCornerPoint(x, y, r.right, r.top, pad) -> Corner.TOP_RIGHT
            hitCornerPoint(x, y, r.left, r.bottom, pad) -> Corner.BOTTOM_LEFT
            hitCornerPoint(x, y, r.right, r.bottom, pad) -> Corner.BOTTOM_RIGHT
            else -> Corner.NONE
        }
    }

    /**
     * The hit area is a square of side 2 * pad around the corner point, edges included.
     */
    private fun hitCornerPoint(tx: Float, ty: Float, cx: Float, cy: Float, pad: Float): Boolean =
        tx >= cx - pad && tx <= cx + pad && ty >= cy - pad && ty <= cy + pad

    private enum class Corner {
        NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

        /**
         * NONE is neither left nor top. Both helpers are only called from the ratio path, which
         * never receives NONE.
         */
        fun isLeft() = this == TOP_LEFT || this == BOTTOM_LEFT

        fun isTop() = this == TOP_LEFT || this == TOP_RIGHT
    }

    /**
     * 按拖动的角点更新 frameRect
     * @param corner 拖动的角点
     * @param dx 从拖动起始位置累计的水平偏移
     * @param dy 从拖动起始位置累计的垂直偏移
     */
    private fun updateCropRectByCorner(corner: Corner, dx: Float, dy: Float) {
        val ratio = aspectRatio
        if (ratio != null) {
            updateCropRectWithRatio(corner, dx, dy, ratio)
        } else {
            updateCropRectFree(corner, dx, dy)
        }
    }

    /**
     * 自由模式：独立调整一个角
     */
    private fun updateCropRectFree(corner: Corner, dx: Float, dy: Float) {
        val bound = dragBounds()

        // Edges that are not being dragged keep their values from the start of the drag. Each
        // moving edge is clamped between the drag bound and the opposite edge minus the minimum
        // size. Example: a left edge of 100, dx = -50 and bound.left = 100 gives left = 100.
        var left = dragStartFrame.left
        var top = dragStartFrame.top
        var right = dragStartFrame.right
        var bottom = dragStartFrame.bottom

        when (corner) {
            Corner.TOP_LEFT -> {
                left = (dragStartFrame.left + dx).coerceIn(bound.left, right - minFrameWidth)
                top = (dragStartFrame.top + dy).coerceIn(bound.top, bottom - minFrameHeight)
            }
            Corner.TOP_RIGHT -> {
                right = (dragStartFrame.right + dx).coerceIn(left + minFrameWidth, bound.right)
                top = (dragStartFrame.top + dy).coerceIn(bound.top, bottom - minFrameHeight)
            }
            Corner.BOTTOM_LEFT -> {
                left = (dragStartFrame.left + dx).coerceIn(bound.left, right - minFrameWidth)
                bottom = (dragStartFrame.bottom + dy).coerceIn(top + minFrameHeight, bound.bottom)
            }
            Corner.BOTTOM_RIGHT -> {
                right = (dragStartFrame.right + dx).coerceIn(left + minFrameWidth, bound.right)
                bottom = (dragStartFrame.bottom + dy).coerceIn(top + minFrameHeight, bound.bottom)
            }
            else -> return
        }

        frameRect.set(left, top, right, bottom)
    }

    /**
     * 锁定比例模式：保持宽高比，用对角线（对面不动点）决定尺寸。
     */
    private fun updateCropRectWithRatio(corner: Corner, dx: Float, dy: Float, ratio: Float) {
        val bound = dragBounds()

        // 对面角作为不动点
        val fixX = if (corner.isLeft()) dragStartFrame.right else dragStartFrame.left
        val fixY = if (corner.isTop()) dragStartFrame.bottom else dragStartFrame.top

        // 拖动角点的目标位置（角点起始位置 + 累计偏移）
        val targetX = (if (corner.isLeft()) dragStartFrame.left else dragStartFrame.right) + dx
        val targetY = (if (corner.isTop()) dragStartFrame.top else dragStartFrame.bottom) + dy

        // 以较大的轴决定尺寸，保持宽高比
        var width = max(abs(targetX - fixX), abs(targetY - fixY) * ratio)
        var height = width / ratio

        // 钳制到最小尺寸
        if (height < minFrameHeight) {
            width = minFrameHeight * ratio
            height = minFrameHeight
        }
        if (width < minFrameWidth) {
            height = minFrameWidth / ratio
            width = minFrameWidth
        }

        // 钳制到边界（从不动点出发不超出 bound）
        val maxWidth = if (corner.isLeft()) fixX - bound.left else bound.right - fixX
        val maxHeight = if (corner.isTop()) fixY - bound.top else bound.bottom - fixY
        // A single scale factor shrinks both sides at once, so the ratio is kept. The size is only
        // ever reduced here, never enlarged. This bound clamp runs after the minimum-size clamp,
        // so it can take the frame below the minimum.
        val scale = minOf(1f, maxWidth / width, maxHeight / height)
        val resultWidth = width * scale
        // The height is worked out again from the scaled width, so the stored rectangle matches
        // the ratio exactly.
        val resultHeight = resultWidth / ratio

        // 从固定角延伸出目标矩形
        val resultLeft = if (corner.isLeft()) fixX - resultWidth else fixX
        val resultTop = if (corner.isTop()) fixY - resultHeight else fixY
        val resultRight = resultLeft + resultWidth
        val resultBottom = resultTop + resultHeight

        frameRect.set(resultLeft, resultTop, resultRight, resultBottom)
    }

    /**
     * 按比例在可见边界内居中重置 frameRect
     * ratio<=0 时不做任何修改
     */
    private fun applyRatioToRect(ratio: Float) {
        if (ratio <= 0f) return

        val bound = bounds()
        if (bound.isEmpty) return

        // 在 bounds 中居中，最多占 80%
        val centerX = bound.centerX()
        val centerY = bound.centerY()
        var frameWidth = bound.width() * 0.8f
        var frameHeight = bound.height() * 0.8f

        // Fits the largest ratio-shaped rectangle inside 80% of the bounds. Example: bounds
        // 1000x800 and ratio 1 start at 800x640. Since 800 / 1 > 640, the width becomes 640,
        // giving (180, 80, 820, 720) around the centre (500, 400).
        if (frameWidth / ratio > frameHeight) {
            frameWidth = frameHeight * ratio
        } else {
            frameHeight = frameWidth / ratio
        }

        val left = centerX - frameWidth / 2f
        val top = centerY - frameHeight / 2f

        frameRect.set(left, top, frameWidth + left, frameHeight + top)
    }

    /**
     * 设置可用显示边界。
     * 变化时会重新初始化裁剪框并应用已设置的比例。
     */
    fun setMaxRect(rect: RectF?) {
        // A copy is stored, so later changes to the caller's RectF have no effect.
        maxRect = rect?.let { RectF(it) }
        // Before layout, only the bounds are stored, and onSizeChanged builds the frame from them.
        // After layout, any current frame is thrown away and rebuilt.
        if (width <= 0 || height <= 0) return
        initCropRect(width, height)
        aspectRatio?.let { applyRatioToRect(it) }
        onFrameChanged?.invoke(RectF(frameRect))
        invalidate()
    }

    /**
     * 设置裁剪比例。
     * ratio=null 表示自由比例，仅移除比例约束，不改动当前 frameRect。
     */
    fun setAspectRatio(ratio: Float?) {
        aspectRatio = ratio
        if (ratio == null) return
        // Before layout, the ratio is only stored, and onSizeChanged applies it. After layout, the
        // frame is reset and centred, not fitted around the current frame.
        if (width <= 0 || height <= 0) return
        applyRatioToRect(ratio)
        onFrameChanged?.invoke(RectF(frameRect))
        invalidate()
    }

    /**
     * 直接设置裁剪框矩形
     */
    fun setFrameRect(rect: RectF) {
        // Sets the rectangle as given, with no ratio or bound checks, and does not call
        // onFrameChanged.
        frameRect.set(rect)
        invalidate()
    }

    /**
     * 获取当前的裁剪框矩形
     */
    fun getCropRect(): RectF = RectF(frameRect)


}
