/*
 * Draws a two-handle selection over a strip and stores it as ratios 0..1 of a track that excludes
 * one handle width on each side. A DOWN near a handle starts a drag and claims the gesture from
 * the parent. MOVE converts x to a ratio, clamps it against the other handle and the minimum gap,
 * reports it and redraws. UP or CANCEL ends the drag, releases the parent and reports the final
 * range.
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

/**
 * 时长范围选择框
 * 两个拖动柄选取 [rangeStart, rangeEnd]（占整段视频的比例 0~1），选区外半透明遮罩。
 * 拖动中回调 onRangeChanged，松手回调 onRangeChangedEnd；两柄间距不小于 minRangePx。
 */
class RangeSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 选区起点比例 */
    var rangeStart = 0f
        private set

    /** 选区终点比例 */
    var rangeEnd = 1f
        private set

    /**
     * Public; the track is inset by one thumb width on each side.
     */
    val thumbWidth = (14f).getDp2px()
    private val borderWidth = (2f).getDp2px()
    /**
     * Minimum distance between the handles in pixels; 0 lets them meet.
     */
    private var minRangePx = 0f

    private var onRangeChanged: ((Float, Float) -> Unit)? = null
    private var onRangeChangedEnd: ((Float, Float) -> Unit)? = null

    // 0 无，1 左柄，2 右柄
    private var dragging = 0

    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4F82FF")
        style = Paint.Style.FILL
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4F82FF")
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
    }
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#99000000")
        style = Paint.Style.FILL
    }

    fun setMinRangePx(px: Float) {
        minRangePx = px
    }

    fun setOnRangeChanged(listener: (start: Float, end: Float) -> Unit) {
        onRangeChanged = listener
    }

    fun setOnRangeChangedEnd(listener: (start: Float, end: Float) -> Unit) {
        onRangeChangedEnd = listener
    }

    /** 新视频时长就绪：选区重置为整段 */
    fun setTotalDurationMs(durationMs: Long) {
        // Only the reset happens here. The duration itself is not stored, and non-positive values
        // leave the selection as it is.
        if (durationMs <= 0) return
        rangeStart = 0f
        rangeEnd = 1f
        invalidate()
    }

    // 两柄之间可移动的轨道（左右各让出一个柄宽）
    private fun trackLeft() = thumbWidth
    /**
     * At least 1 px, so the ratio math never divides by zero before layout or on a view narrower
     * than two handles.
     */
    private fun trackWidth() = (width - thumbWidth * 2).coerceAtLeast(1f)
    private fun startX() = trackLeft() + rangeStart * trackWidth()
    private fun endX() = trackLeft() + rangeEnd * trackWidth()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        val startX = startX()
        val endX = endX()
        canvas.drawRect(trackLeft(), 0f, startX, h, maskPaint)
        canvas.drawRect(endX, 0f, trackLeft() + trackWidth(), h, maskPaint)
        // Inset by half the stroke width so the top and bottom lines are not clipped at the view
        // edge.
        canvas.drawRect(startX, borderWidth / 2, endX, h - borderWidth / 2, borderPaint)
        // Each handle sits just outside the selection: the left one ends at startX and the right
        // one starts at endX.
        canvas.drawRoundRect(RectF(startX - thumbWidth, 0f, startX, h), borderWidth, borderWidth, thumbPaint)
        canvas.drawRoundRect(RectF(endX, 0f, endX + thumbWidth, h), borderWidth, borderWidth, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 只认拖动柄，其余触摸交给下面的时间轴
                dragging = when {
                    // The left handle is tested first, so it wins where the two hit zones overlap.
                    // Its zone runs from 1.5 thumb widths left of startX to half a width right of
                    // it.
                    x >= startX() - thumbWidth * 1.5f && x <= startX() + thumbWidth / 2 -> 1
                    x >= endX() - thumbWidth / 2 && x <= endX() + thumbWidth * 1.5f -> 2
                    else -> 0
                }
                if (dragging != 0) parent?.requestDisallowInterceptTouchEvent(true)
                dragging != 0
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging == 0) return false
                // minRangePx 60 on a 300 px track gives minRatio 0.2; with rangeEnd 0.5, the start
                // can move only up to 0.3.
                val minRatio = (minRangePx / trackWidth()).coerceIn(0f, 1f)
                val ratio = (x - trackLeft()) / trackWidth()
                if (dragging == 1) {
                    // coerceAtLeast(0f) keeps the upper bound from dropping below the lower one,
                    // since coerceIn throws when its bounds are reversed.
                    rangeStart = ratio.coerceIn(0f, (rangeEnd - minRatio).coerceAtLeast(0f))
                } else {
                    // The same guard on this side: the lower bound is capped at 1.
                    rangeEnd = ratio.coerceIn((rangeStart + minRatio).coerceAtMost(1f), 1f)
                }
                onRangeChanged?.invoke(rangeStart, rangeEnd)
                invalidate()
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // An UP or CANCEL with no drag in progress is not consumed.
                if (dragging == 0) return false
                dragging = 0
                parent?.requestDisallowInterceptTouchEvent(false)
                onRangeChangedEnd?.invoke(rangeStart, rangeEnd)
                true
            }
            else -> super.onTouchEvent(event)
        }
    }
}
