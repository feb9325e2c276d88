package com.talrator.watermark.remove.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.talrator.common.ext.dp2px

/**
 * Shows the paused frame fit-centred and lets the finger paint the area to blur. Strokes are kept
 * in the frame's own pixel space, so [maskBitmap] lines up with the frame whatever the view size.
 */
class VideoMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var image: Bitmap? = null
    private val imageRect = RectF()
    private val strokes = Path()
    private var painted = false

    private val brushSizePx = 24.dp2px.toFloat()
    private val brushPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.argb(128, 255, 60, 60)
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** The painted area as opaque pixels on a transparent bitmap of the frame's size; null if nothing is painted. */
    val maskBitmap: Bitmap?
        get() {
            val img = image ?: return null
            if (!painted) return null
            val mask = Bitmap.createBitmap(img.width, img.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(brushPaint).apply {
                color = Color.BLACK
                strokeWidth = brushSizePx * img.width / imageRect.width()
            }
            Canvas(mask).drawPath(strokes, paint)
            return mask
        }

    fun setImage(bitmap: Bitmap) {
        image = bitmap
        updateImageRect()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateImageRect()
    }

    private fun updateImageRect() {
        val img = image ?: return
        if (width <= 0 || height <= 0) return
        val scale = minOf(width.toFloat() / img.width, height.toFloat() / img.height)
        val w = img.width * scale
        val h = img.height * scale
        imageRect.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val img = image ?: return
        if (imageRect.isEmpty) return
        canvas.drawBitmap(img, null, imageRect, bitmapPaint)
        val scale = imageRect.width() / img.width
        canvas.save()
        canvas.translate(imageRect.left, imageRect.top)
        canvas.scale(scale, scale)
        brushPaint.strokeWidth = brushSizePx / scale
        canvas.drawPath(strokes, brushPaint)
        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val img = image
        if (!isEnabled || img == null || imageRect.isEmpty) return false
        // View coordinates are mapped back into the frame's pixels.
        val scale = img.width / imageRect.width()
        val x = (event.x - imageRect.left) * scale
        val y = (event.y - imageRect.top) * scale
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                strokes.moveTo(x, y)
                // A tap alone paints a dot.
                strokes.lineTo(x + 0.1f, y)
                painted = true
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> strokes.lineTo(x, y)
        }
        invalidate()
        return true
    }
}
