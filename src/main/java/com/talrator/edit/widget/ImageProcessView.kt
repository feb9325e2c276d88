/*
 * Shows a bitmap fitted and centred in the view, records finger strokes in image coordinates, and
 * fills the stroked pixels from the colours around them. Every change to the stroke list (new
 * stroke, undo, redo, clear, new image) goes through updateResult. updateResult recycles the
 * previous result and re-renders from the untouched source with all strokes applied. drawMatrix
 * maps image to screen and its inverse maps touches back, so strokes stay valid when the view
 * resizes. The fill masks the strokes, cuts out their padded bounding box, and fills the masked
 * pixels layer by layer from the edge inward.
 */
package com.talrator.edit.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 消除笔画布：图片居中显示，画笔涂抹的区域用周围像素填充（由外向内逐层取邻域平均）。
 * 支持撤销 / 重做 / 清空，对比模式下按住显示原图。
 */
class ImageProcessView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /** 一笔涂抹：图片坐标系下的路径与线宽 */
    private class Stroke(val path: Path, val width: Float)

    /**
     * Never modified; render always works on a copy of it.
     */
    private var source: Bitmap? = null
    private var result: Bitmap? = null
    private val strokes = mutableListOf<Stroke>()
    /**
     * Holds strokes removed by undo. Any new stroke clears it, so redo only replays an unbroken
     * chain of undos.
     */
    private val redoStack = mutableListOf<Stroke>()
    /**
     * The stroke being drawn. It is shown on top of the result but not rendered into it until
     * ACTION_UP.
     */
    private var current: Stroke? = null

    private var paintWidthDp = 30
    private var paintMode = false
    private var compareMode = false
    private var showOriginal = false

    private val drawMatrix = Matrix()
    private val inverse = Matrix()
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val brushPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#80FF4F4F")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    fun setImage(bitmap: Bitmap) {
        source = bitmap
        // Old strokes are in the previous image's coordinates, so they are discarded with it.
        strokes.clear()
        redoStack.clear()
        updateResult()
        updateMatrix()
    }

    fun setPaintWidthDp(dp: Int) {
        paintWidthDp = dp
    }

    fun setPaintMode(enabled: Boolean) {
        paintMode = enabled
    }

    fun setCompareMode(enabled: Boolean) {
        compareMode = enabled
        // Turning compare mode off also stops showing the original, so the view cannot stay stuck
        // on it.
        if (!enabled) setShowOriginal(false)
    }

    fun setShowOriginal(show: Boolean) {
        showOriginal = show
        invalidate()
    }

    fun undo() {
        if (strokes.isEmpty()) return
        redoStack.add(strokes.removeAt(strokes.size - 1))
        updateResult()
    }

    fun redo() {
        if (redoStack.isEmpty()) return
        strokes.add(redoStack.removeAt(redoStack.size - 1))
        updateResult()
    }

    fun clearMask() {
        strokes.clear()
        redoStack.clear()
        updateResult()
    }

    /** 原图分辨率的处理结果（新 Bitmap，调用方负责回收） */
    fun exportBitmap(): Bitmap? = render()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateMatrix()
    }

    private fun updateMatrix() {
        val bmp = source ?: return
        // The view has no size before layout; onSizeChanged calls this again once it has one.
        if (width == 0 || height == 0) return
        // CENTER keeps the aspect ratio and fits the whole image, leaving bars on the shorter
        // side.
        drawMatrix.setRectToRect(
            RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            Matrix.ScaleToFit.CENTER
        )
        drawMatrix.invert(inverse)
        invalidate()
    }

    private fun updateResult() {
        result?.recycle()
        result = render()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until an image is set.
        val shown = (if (showOriginal) source else result) ?: return
        canvas.drawBitmap(shown, drawMatrix, bitmapPaint)
        current?.let {
            canvas.save()
            // The path is in image coordinates, so the path and its width are scaled by the same
            // matrix as the bitmap.
            canvas.concat(drawMatrix)
            brushPaint.strokeWidth = it.width
            canvas.drawPath(it.path, brushPaint)
            canvas.restore()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (source == null) return false
        if (compareMode) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> setShowOriginal(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setShowOriginal(false)
            }
            // In compare mode every touch only toggles the original, and no stroke is recorded.
            return true
        }
        // Returning false lets the parent handle touches when painting is off.
        if (!paintMode) return false
        val pt = floatArrayOf(event.x, event.y)
        inverse.mapPoints(pt)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 画笔宽度按 dp 换算为屏幕像素，再换算到图片坐标
                val widthPx = paintWidthDp * resources.displayMetrics.density / drawMatrix.mapRadius(1f)
                current = Stroke(Path().apply { moveTo(pt[0], pt[1]) }, widthPx)
            }
            MotionEvent.ACTION_MOVE -> current?.path?.lineTo(pt[0], pt[1])
            MotionEvent.ACTION_UP -> {
                current?.let {
                    // A tap with no MOVE would leave a path with only moveTo. The 0.1 px segment
                    // makes the round cap draw a dot.
                    it.path.lineTo(pt[0] + 0.1f, pt[1])
                    strokes.add(it)
                    redoStack.clear()
                }
                current = null
                updateResult()
            }
            // A cancelled gesture is dropped without changing the strokes or the result.
            MotionEvent.ACTION_CANCEL -> current = null
        }
        invalidate()
        return true
    }

    private fun render(): Bitmap? {
        val src = source ?: return null
        // Mutable ARGB_8888 copy, so source keeps its pixels and the result can be written with
        // setPixels.
        val out = src.copy(Bitmap.Config.ARGB_8888, true)
        if (strokes.isEmpty()) return out
        val w = out.width
        val h = out.height
        // 涂抹区域画到遮罩上，只在其外接矩形（外扩 1 像素留出已知边）内填充
        val mask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8)
        val maskCanvas = Canvas(mask)
        // Antialiasing is off, so every mask pixel is either painted or not, which matches the
        // unknown test below.
        val maskPaint = Paint(brushPaint).apply { color = Color.BLACK; isAntiAlias = false }
        val bounds = RectF()
        val area = RectF()
        for (stroke in strokes) {
            maskPaint.strokeWidth = stroke.width
            maskCanvas.drawPath(stroke.path, maskPaint)
            stroke.path.computeBounds(area, true)
            // Pads each box by half the line width, which the path bounds do not include, plus 2
            // px.
            area.inset(-stroke.width / 2 - 2, -stroke.width / 2 - 2)
            bounds.union(area)
        }
        val rect = Rect()
        bounds.roundOut(rect)
        // Clips the box to the image. A stroke lying wholly outside the image leaves the copy
        // unchanged.
        if (!rect.intersect(0, 0, w, h)) {
            mask.recycle()
            return out
        }
        val rw = rect.width()
        val rh = rect.height()
        val pixels = IntArray(rw * rh)
        val maskPixels = IntArray(rw * rh)
        out.getPixels(pixels, 0, rw, rect.left, rect.top, rw, rh)
        mask.getPixels(maskPixels, 0, rw, rect.left, rect.top, rw, rh)
        mask.recycle()
        // Any non-zero alpha in the mask marks a pixel to fill; everything else in the box serves
        // as known colour.
        val unknown = BooleanArray(rw * rh) { (maskPixels[it] ushr 24) != 0 }
        // Only the box is processed, so the cost depends on the stroked area, not on the image
        // size.
        fillFromSurroundings(pixels, unknown, rw, rh)
        out.setPixels(pixels, 0, rw, rect.left, rect.top, rw, rh)
        return out
    }

    /**
     * 由外向内逐层填充：每轮把紧邻已知像素的未知像素设为其已知 8 邻域的平均色。
     */
    private fun fillFromSurroundings(pixels: IntArray, unknown: BooleanArray, w: Int, h: Int) {
        // Each unknown pixel is queued at most once, guarded by queued, so arrays of this size can
        // hold any layer.
        val total = unknown.count { it }
        val queued = BooleanArray(w * h)
        var layer = IntArray(total)
        var next = IntArray(total)
        val colors = IntArray(total)
        var size = 0
        // The first layer is every masked pixel that touches a known one. If none does, the loop
        // below never runs and the masked pixels keep their original colours.
        for (i in 0 until w * h) {
            if (unknown[i] && hasKnownNeighbour(unknown, i, w, h)) {
                queued[i] = true
                layer[size++] = i
            }
        }
        while (size > 0) {
            // Every pixel in a layer has at least one known neighbour. In the first layer that
            // comes from the scan above; in later layers a neighbour was filled in the previous
            // round. So n is never zero.
            for (k in 0 until size) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                forEachNeighbour(layer[k], w, h) { j ->
                    if (!unknown[j]) {
                        val c = pixels[j]
                        // Neighbours 0xFFFF0000 and 0xFF0000FF average to argb(255, 127, 0, 127).
                        a += c ushr 24; r += c shr 16 and 0xFF; g += c shr 8 and 0xFF; b += c and 0xFF; n++
                    }
                }
                colors[k] = Color.argb(a / n, r / n, g / n, b / n)
            }
            // Colours are written only after the whole layer is computed, so pixels in one layer
            // don't feed each other and the result doesn't depend on scan order.
            for (k in 0 until size) {
                pixels[layer[k]] = colors[k]
                unknown[layer[k]] = false
            }
            var nextSize = 0
            for (k in 0 until size) {
                forEachNeighbour(layer[k], w, h) { j ->
                    if (unknown[j] && !queued[j]) {
                        queued[j] = true
                        next[nextSize++] = j
                    }
                }
            }
            // Swapping reuses the two buffers instead of allocating one per layer.
            val swap = layer
            layer = next
            next = swap
            size = nextSize
        }
    }

    private fun hasKnownNeighbour(unknown: BooleanArray, i: Int, w: Int, h: Int): Boolean {
        var found = false
        forEachNeighbour(i, w, h) { j -> if (!unknown[j]) found = true }
        return found
    }

    private inline fun forEachNeighbour(i: Int, w: Int, h: Int, block: (Int) -> Unit) {
        // Row-major index: with w = 10, i = 23 is x = 3, y = 2.
        val x = i % w
        val y = i / w
        for (dy in -1..1) for (dx in -1..1) {
            if (dx == 0 && dy == 0) continue
            val nx = x + dx
            val ny = y + dy
            // Off-grid neighbours are skipped, so corner pixels see 3 neighbours, edge pixels 5
            // and interior pixels 8.
            if (nx in 0 until w && ny in 0 until h) block(ny * w + nx)
        }
    }
}
