package com.talrator.watermark.add

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.talrator.common.ext.dp2px

/**
 * 水印编辑框（方框）：白色边框 + 四角手柄，可拖动位置与缩放大小。
 * 图片作为子 View 填充整个框。
 */
class WatermarkFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called after every ACTION_MOVE, whether the move dragged or resized the frame. It is not
     * called on ACTION_UP or ACTION_CANCEL, so a listener sees each intermediate frame and nothing
     * at release.
     */
    var onFrameChanged: (() -> Unit)? = null

    /**
     * The only child. setImageView replaces whatever was there before.
     */
    private var imageView: ImageView? = null

    fun getImageView(): ImageView? = imageView

    /**
     * removeAllViews runs first, so the frame holds at most one image and getFrameRect and the
     * handles always describe that single child.
     */
    fun setImageView(iv: ImageView) {
        removeAllViews()
        imageView = iv
        addView(iv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * NONE means the touch landed away from every handle. isLeft and isTop let the resize and
     * drawing code choose directions without a case for each corner.
     */
    private enum class Corner {
        NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

        val isLeft: Boolean get() = this == TOP_LEFT || this == BOTTOM_LEFT
        val isTop: Boolean get() = this == TOP_LEFT || this == TOP_RIGHT
    }

    private val borderWidth = 2f.dp2px
    /**
     * Half-size of the square hit box around each corner, so each box is 48dp wide. The boxes of
     * neighbouring corners can overlap on a frame near minSize (40dp).
     */
    private val cornerTouchPadding = 24.dp2px.toFloat()
    private val cornerArmLength = 12.dp2px.toFloat()
    private val cornerArmWidth = 3f.dp2px
    private val minSize = 40.dp2px

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
    }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = cornerArmWidth
        strokeCap = Paint.Cap.ROUND
    }
    private val cornerDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4F82FF")
        style = Paint.Style.FILL
    }

    /**
     * A gesture is either a move (isMoving) or a resize (draggingCorner is not NONE), never both.
     * ACTION_DOWN sets the mode and ACTION_UP or ACTION_CANCEL clears it.
     */
    private var draggingCorner = Corner.NONE
    private var isMoving = false

    // 拖动前记录的状态
    private var dragStartX = 0f
    private var dragStartY = 0f
    /**
     * Snapshot taken on ACTION_DOWN. Every move rebuilds the frame from this snapshot plus the
     * total finger offset, so errors do not build up across events.
     */
    private var dragStartW = 0
    private var dragStartH = 0
    private var dragStartLeft = 0
    private var dragStartTop = 0

    init {
        // A ViewGroup skips its own drawing by default, and the border and handles are drawn on
        // this view.
        setWillNotDraw(false)
        clipChildren = false
        clipToPadding = false
    }

    /**
     * 返回当前框（图片）在画布中的矩形。
     * 根据 LayoutParams 推算：如果 gravity=CENTER（未手动调整），从画布居中计算。
     */
    fun getFrameRect(containerW: Int, containerH: Int): RectF {
        val lp = layoutParams as? LayoutParams
        val left: Float
        val top: Float
        // Gravity CENTER means the frame has not been touched yet, so its position is derived by
        // centring it in the container. After the first drag the margins hold the real position.
        // For example, container 1000 wide and frame 200 gives left = 400.
        if (lp != null && lp.gravity != Gravity.CENTER) {
            left = lp.leftMargin.toFloat()
            top = lp.topMargin.toFloat()
        } else {
            left = (containerW - width) / 2f
            top = (containerH - height) / 2f
        }
        return RectF(left, top, left + width, top + height)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The frame is drawn after the children, so the border and handles sit on top of the
        // image.
        super.dispatchDraw(canvas)
        drawFrame(canvas)
    }

    private fun drawFrame(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Nothing is drawn before the first layout gives the view a size.
        if (w <= 0 || h <= 0) return

        // 白色矩形边框
        canvas.drawRect(0f, 0f, w, h, borderPaint)

        // Each dot is centred on a corner of the view, so part of it extends past the view's
        // edges.
        val dotRadius = 6f.dp2px

        // 四角手柄
        drawCornerHandle(canvas, 0f, 0f, Corner.TOP_LEFT, dotRadius)
        drawCornerHandle(canvas, w, 0f, Corner.TOP_RIGHT, dotRadius)
        drawCornerHandle(canvas, 0f, h, Corner.BOTTOM_LEFT, dotRadius)
        drawCornerHandle(canvas, w, h, Corner.BOTTOM_RIGHT, dotRadius)
    }

    private fun drawCornerHandle(canvas: Canvas, cx: Float, cy: Float, corner: Corner, dotRadius: Float) {
        // 蓝色实心圆点标示四角
        canvas.drawCircle(cx, cy, dotRadius, cornerDotPaint)

        // dir and vdir point from the corner into the frame. With a 6dp dot, each arm runs from
        // 8dp to 20dp inward along both edges.
        val dir = if (corner.isLeft) 1f else -1f
        val vdir = if (corner.isTop) 1f else -1f

        // 白色手柄线，从圆点外侧向框内延伸
        val armStart = dotRadius + 2f.dp2px
        val armEnd = cornerArmLength + armStart
        canvas.drawLine(cx + dir * armStart, cy, cx + dir * armEnd, cy, cornerPaint)
        canvas.drawLine(cx, cy + armStart * vdir, cx, cy + vdir * armEnd, cornerPaint)
    }

    /**
     * Every touch goes to this frame, so the image child never receives events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Corners are tested in a fixed order, and when hit boxes overlap the earlier
                // corner wins.
                draggingCorner = hitCorner(x, y)
                dragStartX = event.rawX
                dragStartY = event.rawY
                val lp = layoutParams as? LayoutParams
                if (lp != null) {
                    // 首次拖动时固定 leftMargin/topMargin（之前是 CENTER gravity）
                    if (lp.gravity == Gravity.CENTER) {
                        val parentW = (parent as? View)?.width ?: 0
                        val parentH = (parent as? View)?.height ?: 0
                        // Converts the centred placement into explicit top-start margins, so later
                        // moves and resizes can work on margins alone.
                        lp.gravity = Gravity.TOP or Gravity.START
                        lp.leftMargin = (parentW - lp.width) / 2
                        lp.topMargin = (parentH - lp.height) / 2
                        layoutParams = lp
                    }
                    dragStartW = lp.width
                    dragStartH = lp.height
                    dragStartLeft = lp.leftMargin
                    dragStartTop = lp.topMargin
                }
                // A touch outside all four corner boxes drags the whole frame.
                isMoving = draggingCorner == Corner.NONE
                // Stops ancestors from taking over the gesture until it ends.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // In the parent's units: the add-watermark screen scales its overlay to the picture shown.
                val dx = (event.rawX - dragStartX) / ((parent as? View)?.scaleX ?: 1f)
                val dy = (event.rawY - dragStartY) / ((parent as? View)?.scaleY ?: 1f)
                // dx and dy are totals since ACTION_DOWN, not deltas since the previous event.
                if (isMoving) {
                    moveFrame(dx, dy)
                } else if (draggingCorner != Corner.NONE) {
                    resizeFrame(draggingCorner, dx, dy)
                }
                onFrameChanged?.invoke()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Releasing the gesture lets the parent intercept touches again.
                draggingCorner = Corner.NONE
                isMoving = false
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun hitCorner(x: Float, y: Float): Corner {
        val w = width.toFloat()
        val h = height.toFloat()
        return when {
            isNear(x, y, 0f, 0f) -> Corner.TOP_LEFT
            isNear(x, y, w, 0f) -> Corner.TOP_RIGHT
            isNear(x, y, 0f, h) -> Corner.BOTTOM_LEFT
            isNear(x, y, w, h) -> Corner.BOTTOM_RIGHT
            else -> Corner.NONE
        }
    }

    /**
     * Axis-aligned square test, not a circle: both coordinates must be within cornerTouchPadding
     * of the corner.
     */
    private fun isNear(x: Float, y: Float, cx: Float, cy: Float): Boolean =
        x >= cx - cornerTouchPadding && x <= cx + cornerTouchPadding &&
                y >= cy - cornerTouchPadding && y <= cy + cornerTouchPadding

    private fun moveFrame(dx: Float, dy: Float) {
        val parentView = parent as? View ?: return
        val pw = parentView.width
        val ph = parentView.height
        // An unlaid-out parent gives no bounds to clamp against, so the move is skipped.
        if (pw <= 0 || ph <= 0) return

        val lp = layoutParams as? LayoutParams ?: return
        lp.gravity = Gravity.TOP or Gravity.START
        // Keeps at least half the frame inside the parent. With width 200 and parent 1000,
        // leftMargin stays within -100..900.
        lp.leftMargin = (dragStartLeft + dx.toInt()).coerceIn(-width / 2, pw - width / 2)
        lp.topMargin = (dragStartTop + dy.toInt()).coerceIn(-height / 2, ph - height / 2)
        // Reassigning layoutParams triggers a new layout with the new margins.
        layoutParams = lp
    }

    /**
     * 拖动角点缩放，固定对角锚点，跟随手指方向伸缩，严格保持宽高比（拖拽时的比例）。
     */
    private fun resizeFrame(corner: Corner, dx: Float, dy: Float) {
        // The opposite corner stays fixed while the dragged corner follows the finger.
        val parentView = parent as? View ?: return
        val pw = parentView.width
        val ph = parentView.height
        if (pw <= 0 || ph <= 0) return

        val lp = layoutParams as? LayoutParams ?: return
        lp.gravity = Gravity.TOP or Gravity.START

        val fw = dragStartW.toFloat()
        val fh = dragStartH.toFloat()
        // A zero start size would make the ratio undefined, so the resize is abandoned.
        if (fw <= 0 || fh <= 0) return
        val ratio = fw / fh

        // 对角锚点（固定不动）
        val anchorX = if (corner.isLeft) dragStartLeft + fw else dragStartLeft.toFloat()
        // For example, dragging TOP_LEFT from a 200x100 frame at (50, 60) anchors at (250, 160).
        val anchorY = if (corner.isTop) dragStartTop + fh else dragStartTop.toFloat()

        // 当前手指的屏幕坐标，换算为相对父容器的坐标
        val curX = dragStartX + dx
        val curY = dragStartY + dy
        val loc = IntArray(2)
        parentView.getLocationOnScreen(loc)
        val relX = curX - loc[0]
        // The finger position is rebuilt from the start point plus the offset, then made relative
        // to the parent's position on screen.
        val relY = curY - loc[1]

        // 由拖动点和锚点偏移量计算宽高
        var w = maxOf(Math.abs(relX - anchorX), Math.abs(relY - anchorY) * ratio)
        // Width comes from whichever axis the finger pulls further, with the vertical distance
        // converted by the ratio. With ratio 2, a horizontal distance of 150 and a vertical
        // distance of 100 give w = max(150, 200) = 200 and h = 100.
        var h = w / ratio

        // 应用最小尺寸约束（保持比例）
        if (h < minSize) {
            h = minSize.toFloat()
            w = h * ratio
        }
        // After both checks, each side is at least minSize and the ratio is unchanged.
        if (w < minSize) {
            w = minSize.toFloat()
            h = w / ratio
        }

        // 限制在父容器内 —— 取水平、垂直方向中最约束的缩放比例
        // 从锚点到边界的可用空间
        val availRight = if (corner.isLeft) anchorX else pw - anchorX
        // This is the room between the anchor and the parent edge the frame grows toward. For a
        // left or top corner that room is the anchor coordinate itself.
        val availDown = if (corner.isTop) anchorY else ph - anchorY
        // The scale never exceeds 1, so this step only shrinks the frame. With 300 available and w
        // = 400, the scale is 0.75.
        val scale = minOf(1f, minOf(availRight / w, availDown / h))
        w *= scale
        h = w / ratio

        // 重新推导 leftMargin / topMargin
        val newLeft = if (corner.isLeft) anchorX - w else anchorX
        // For a left or top corner, the new edge is placed back from the anchor by the new size.
        val newTop = if (corner.isTop) anchorY - h else anchorY

        lp.width = w.toInt()
        lp.height = h.toInt()
        // Width and height are truncated to whole pixels. The margins may go negative, but by no
        // more than half the frame's size.
        lp.leftMargin = newLeft.toInt().coerceAtLeast(-lp.width / 2)
        lp.topMargin = newTop.toInt().coerceAtLeast(-lp.height / 2)
        layoutParams = lp
    }
}
