/*
 * Draws a horizontal value slider whose thumb position maps linearly between min and max, and
 * shows the current value in a bubble while the finger is down. Touches are converted to a value
 * and passed through setProgressInternal. That method clamps the value, drops unchanged values,
 * notifies the listener with a fromUser flag and redraws. setProgress and setRange use the same
 * path with fromUser false.
 */
package com.talrator.edit.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * 画笔粗细滑杆：圆角轨道 + 已选部分 + 圆形滑块，拖动时滑块上方气泡显示当前值。
 */
class BrushSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val trackHeight = 4 * density
    private val thumbRadius = 9 * density
    private val bubbleHeight = 22 * density
    private val bubbleGap = 4 * density

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#D8DCE6") }
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4F82FF") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val thumbStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4F82FF")
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val bubbleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 11 * density
        textAlign = Paint.Align.CENTER
    }

    private var min = 0
    private var max = 100
    private var progress = 0
    private var dragging = false
    private var onProgressChanged: ((Int, Boolean) -> Unit)? = null

    fun setRange(min: Int, max: Int) {
        this.min = min
        // Keeps max at least min + 1, so the max - min divisor in thumbX and in the touch mapping
        // is never zero. The current progress is then re-clamped into the new range, which may
        // fire the listener.
        this.max = max.coerceAtLeast(min + 1)
        setProgressInternal(progress, false)
    }

    fun setProgress(progress: Int) = setProgressInternal(progress, false)

    fun getProgress(): Int = progress

    fun setOnProgressChanged(listener: (value: Int, fromUser: Boolean) -> Unit) {
        onProgressChanged = listener
    }

    private fun setProgressInternal(value: Int, fromUser: Boolean) {
        val clamped = value.coerceIn(min, max)
        // Setting the same value twice does nothing, so the listener is called once for each
        // distinct value.
        if (clamped == progress) return
        progress = clamped
        onProgressChanged?.invoke(progress, fromUser)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Bubble 22 dp + gap 4 dp + thumb diameter 18 dp + 2 dp margin = 46 dp; the width takes
        // whatever the parent offers.
        val wanted = (bubbleHeight + bubbleGap + thumbRadius * 2 + 2 * density).roundToInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wanted, heightMeasureSpec)
        )
    }

    /**
     * Track ends are inset by the thumb radius plus 1 dp, so the thumb circle stays inside the
     * view at either end.
     */
    private val trackLeft get() = paddingLeft + thumbRadius + density
    private val trackRight get() = width - paddingRight - thumbRadius - density
    /**
     * With a track of 100..500 px, range 0..100 and progress 25, this gives 100 + 400 * 25 / 100 =
     * 200 px.
     */
    private val thumbX get() = trackLeft + (trackRight - trackLeft) * (progress - min) / (max - min)

    override fun onDraw(canvas: Canvas) {
        // Track and thumb sit at the bottom, thumbRadius + 1 dp above it, which leaves the space
        // above for the bubble.
        val cy = height - thumbRadius - density
        val half = trackHeight / 2
        canvas.drawRoundRect(trackLeft, cy - half, trackRight, cy + half, half, half, trackPaint)
        canvas.drawRoundRect(trackLeft, cy - half, thumbX, cy + half, half, half, activePaint)
        canvas.drawCircle(thumbX, cy, thumbRadius, thumbPaint)
        canvas.drawCircle(thumbX, cy, thumbRadius, thumbStrokePaint)
        if (dragging) {
            val bottom = cy - thumbRadius - bubbleGap
            val halfW = bubbleHeight * 0.8f
            canvas.drawRoundRect(thumbX - halfW, bottom - bubbleHeight, thumbX + halfW, bottom, 6 * density, 6 * density, activePaint)
            // Subtracting half of descent + ascent centres the text vertically on the bubble's
            // middle line.
            val baseline = bottom - bubbleHeight / 2 - (bubbleTextPaint.descent() + bubbleTextPaint.ascent()) / 2
            canvas.drawText(progress.toString(), thumbX, baseline, bubbleTextPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                dragging = true
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                // A touch at 60% of the track with range 10..50 gives 10 + 0.6 * 40 = 34.
                val ratio = ((event.x - trackLeft) / (trackRight - trackLeft)).coerceIn(0f, 1f)
                setProgressInternal((min + ratio * (max - min)).roundToInt(), true)
                // Needed even when the value did not change, because dragging has just turned on
                // and the bubble must appear.
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                invalidate()
            }
        }
        // Consuming every event, including ACTION_DOWN, keeps the following MOVE and UP events
        // coming to this view.
        return true
    }
}
