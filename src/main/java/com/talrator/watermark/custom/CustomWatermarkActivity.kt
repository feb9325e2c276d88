/*
 * Shows the image named in the launching intent and lets the user add either a text or an image
 * watermark, chosen on two editor screens whose results come back through activity-result
 * callbacks. Each result is stored as a WatermarkConfig on the view model. A full-image text
 * watermark is drawn into a bitmap by the view model. Any other watermark is shown as an overlay
 * view that the user can drag within the area where the image is actually drawn. When a drag ends,
 * and again just before saving, the overlay's centre is stored as ratios of that drawn area, so
 * the saved position does not depend on screen size.
 */
package com.talrator.watermark.custom

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts

import com.bumptech.glide.Glide
import com.talrator.common.ext.dp2px
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.watermark.databinding.ActivityCustomWatermarkBinding
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.vip.UnlockManager

class CustomWatermarkActivity : BaseBackActivity<ActivityCustomWatermarkBinding, CustomWatermarkVM>() {

    /**
     * Read lazily from the intent; a missing extra becomes an empty string, which
     * loadPreviewBitmap treats as nothing to load.
     */
    private val imagePath: String by lazy {
        intent?.getStringExtra("imagePath") ?: ""
    }

    override fun initView() {
        val tvSave = TextView(this).apply {
            text = "保存"
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12.dp2px.toFloat()
                setColor(Color.parseColor("#4F82FF"))
            }
            setPadding(8.dp2px, 4.dp2px, 8.dp2px, 4.dp2px)
            textSize = 12f
            setTextColor(Color.WHITE)
        }
        // The first lambda handles the right-hand save button and the second handles back. The
        // interstitial ad is shown before the unlock check. Inside the unlock callback, the
        // position sync must run before saveToGallery so the config holds the overlay's current
        // spot even if no ACTION_UP has been recorded since the last move.
        binding.titleBar.addListener({
            // 右侧保存按钮点击
            AdUtils.getInstance().insertAdManager.show()
            UnlockManager.doUnlock {
                // 保存前同步最新的拖拽位置
                syncWatermarkPosition()
                // 保存图片到相册
                viewModel.saveToGallery(imagePath)
                setSaved(true)
            }
        }, {
            // 左侧返回按钮点击
            onBackPressed()
        })
        binding.titleBar.addRightView(tvSave)
        // Both overlays get their drag listeners once, here, and keep them while hidden.
        binding.tvWatermarkOverlay.let { setupDrag(it) }
        binding.ivWatermarkOverlay.let { setupDrag(it) }
        AdUtils.getInstance().insertAdManager.show()
    }

    override fun initData() {
        loadPreviewBitmap(imagePath, binding.ivImage)
        // This fills bitmapW/bitmapH. Until it does, getImageDisplayRect falls back to the whole
        // container.
        viewModel.loadImageSize(imagePath)
    }

    private fun loadPreviewBitmap(path: String, target: ImageView) {
        if (path.isEmpty()) return
        Glide.with(this)
            .load(path)
            .fitCenter()
            .into(target)
    }

    override fun initClick() {
        binding.tvTextWatermark.onClick {
            val intent = Intent(this, EditTextWatermarkActivity::class.java)
            textWatermarkLauncher.launch(intent)
        }
        binding.tvImageWatermark.onClick {
            val intent = Intent(this, EditImageWatermarkActivity::class.java)
            imageWatermarkLauncher.launch(intent)
        }
    }

    /**
     * Registered as property initializers, so registration happens during construction, as the
     * Activity Result API requires. A cancelled result or a result with no data is ignored.
     */
    private val textWatermarkLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val data = result.data ?: return@registerForActivityResult
        applyTextWatermark(data)
    }

    private val imageWatermarkLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val data = result.data ?: return@registerForActivityResult
        applyImageWatermark(data)
    }

    private fun applyTextWatermark(data: Intent) {
        // A missing or empty text leaves the previous config and overlays untouched.
        val text = data.getStringExtra("text") ?: return
        if (text.isEmpty()) return
        val textColor = data.getIntExtra("textColor", Color.WHITE)
        val textOpacity = data.getIntExtra("textOpacity", 255)
        val textSize = data.getIntExtra("fontSize", 45)
        val fontStyle = data.getIntExtra("fontStyle", 0)
        val isUnderLine = data.getBooleanExtra("isUnderline", false)
        val isFullImage = data.getBooleanExtra("isFullImage", false)
        viewModel.watermarkConfig = WatermarkConfig(
            type = CustomWatermarkVM.TYPE_TEXT, text = text,
            textColor = textColor,
            textOpacity = textOpacity,
            fontSize = textSize,
            fontStyle = fontStyle,
            isUnderline = isUnderLine,
            isFullImage = isFullImage,
        )
        // Full-image mode hides both overlays and lets the view model paint the text into the
        // bitmap. On a null bitmap the untouched photo is reloaded and a toast is shown.
        if (isFullImage) {
            binding.tvWatermarkOverlay.visibility = View.GONE
            binding.ivWatermarkOverlay.visibility = View.GONE
            viewModel.renderTextWatermarkToBitmap(
                imagePath = imagePath,
                text = text,
                textColor = textColor,
                textOpacity = textOpacity,
                fontSize = textSize,
                fontStyle = fontStyle,
                isUnderline = isUnderLine,
            ) { bitmap ->
                if (bitmap != null) {
                    binding.ivImage.setImageBitmap(bitmap)
                } else {
                    loadPreviewBitmap(imagePath, binding.ivImage)
                    showToast("水印渲染失败")
                }
            }
        } else {
            // 非全图水印：恢复原图
            loadPreviewBitmap(imagePath, binding.ivImage)
            // 隐藏图片水印
            binding.ivWatermarkOverlay.visibility = View.GONE
            // 显示并更新文字水印 TextView
            binding.tvWatermarkOverlay.apply {
                this.text = text
                setTextColor(textColor)
                alpha = textOpacity / 255f
                // Font size is scaled from a 1080-wide reference to the displayed width; for
                // example, 45 on an image drawn 540px wide gives 45*540/1080 = 22.5px, with a
                // floor of 1px.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, (imageDisplayWidth() * textSize / 1080f).coerceAtLeast(1f))
                typeface = Typeface.DEFAULT
                // fontStyle is read as Typeface style bits. Because the typeface is reset to
                // DEFAULT, bold is faked on the paint and italic is imitated with a -0.25 skew.
                paint.isFakeBoldText = (fontStyle and Typeface.BOLD) != 0
                paint.textSkewX = if ((fontStyle and Typeface.ITALIC) != 0) -0.25f else 0f
                paint.isUnderlineText = isUnderLine
                maxWidth = imageDisplayWidth()
                maxLines = 1
                visibility = View.VISIBLE
                bringToFront()
            }
            // Each newly applied text watermark is re-centred, so any earlier drag position is
            // dropped.
            resetOverlayPosition(binding.tvWatermarkOverlay)
        }
    }

    private fun applyImageWatermark(data: Intent) {
        // This local imagePath is the watermark picture and shadows the property; this.imagePath
        // below is still the base photo.
        val imagePath = data.getStringExtra("imagePath") ?: return
        if (imagePath.isEmpty()) return
        val imageOpacity = data.getIntExtra("imageOpacity", 200)
        val imageSize = data.getIntExtra("imageSize", 250)
        viewModel.watermarkConfig = WatermarkConfig(
            type = CustomWatermarkVM.TYPE_IMAGE,
            imagePath = imagePath,
            imageOpacity = imageOpacity,
            imageSize = imageSize,
        )
        // 隐藏文字水印
        binding.tvWatermarkOverlay.visibility = View.GONE
        // 恢复原图预览
        loadPreviewBitmap(this.imagePath, binding.ivImage)
        // 显示并更新图片水印 ImageView
        binding.ivWatermarkOverlay.apply {
            loadPreviewBitmap(imagePath, this)
            alpha = imageOpacity / 255f
            // Integer math against the same 1080 reference: size 250 on a 540px-wide display gives
            // 250*540/1080 = 125px square, with a minimum of 1.
            val sizePx = (imageSize * imageDisplayWidth() / 1080).coerceAtLeast(1)
            layoutParams = layoutParams.apply {
                width = sizePx
                height = sizePx
            }
            visibility = View.VISIBLE
            bringToFront()
        }
        resetOverlayPosition(binding.ivWatermarkOverlay)
    }

    private fun setupDrag(view: View) {
        // These last-touch coordinates live in the closure, one pair per view. Raw screen
        // coordinates are used so the deltas are not skewed by the view moving under the finger.
        var lastRawX = 0f
        var lastRawY = 0f
        view.setOnTouchListener { v, event ->
            val lp = v.layoutParams as? FrameLayout.LayoutParams ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The first touch after a reset turns centred gravity into TOP|START margins
                    // that put the view at the centre of the drawn area. That is the same spot the
                    // container centre gives, since the drawn area is centred too. Later deltas
                    // can then be added to the margins.
                    if (lp.gravity == Gravity.CENTER) {
                        val displayRect = getImageDisplayRect()
                        lp.gravity = Gravity.TOP or Gravity.START
                        lp.leftMargin = (displayRect.centerX() - v.width / 2f).toInt()
                        lp.topMargin = (displayRect.centerY() - v.height / 2f).toInt()
                        v.layoutParams = lp
                    }
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Each delta is truncated with toInt on every move event, so sub-pixel motion
                    // is dropped.
                    val dx = event.rawX - lastRawX
                    val dy = event.rawY - lastRawY
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    val displayRect = getImageDisplayRect()
                    // Before layout or before sizes are known there is nothing to clamp against;
                    // the event is still consumed.
                    if (v.width <= 0 || v.height <= 0 || displayRect.width() <= 0f || displayRect.height() <= 0f) return@setOnTouchListener true
                    lp.gravity = Gravity.TOP or Gravity.START
                    // Keeps the whole overlay inside the drawn image. For example, with the area
                    // spanning 0..1080 and a view 200 wide, leftMargin stays in 0..880.
                    lp.leftMargin = clamp(
                        lp.leftMargin + dx.toInt(),
                        displayRect.left.toInt(),
                        (displayRect.right - v.width).toInt()
                    )
                    lp.topMargin = clamp(
                        lp.topMargin + dy.toInt(),
                        displayRect.top.toInt(),
                        (displayRect.bottom - v.height).toInt()
                    )
                    v.layoutParams = lp
                    true
                }
                MotionEvent.ACTION_UP -> {
                    syncOverlayPosition(v, lp)
                    true
                }
                MotionEvent.ACTION_CANCEL -> {
                    // 取消时也同步一下最后位置
                    syncOverlayPosition(v, lp)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * 计算原图在 flImageContainer 中的实际显示区域（fitCenter 模式）。
     * 返回 RectF(left, top, right, bottom)，坐标相对于 flImageContainer 的左上角。
     */
    private fun getImageDisplayRect(): RectF {
        val containerW = binding.flImageContainer.width.toFloat()
        val containerH = binding.flImageContainer.height.toFloat()
        val imgW = viewModel.bitmapW
        val imgH = viewModel.bitmapH

        if (imgW <= 0 || imgH <= 0 || containerW <= 0 || containerH <= 0) {
            // fallback：使用容器全尺寸
            return RectF(0f, 0f, containerW, containerH)
        }

        // Matches fitCenter: a container of 1080x1920 and an image of 4000x3000 give scale
        // min(0.27, 0.64) = 0.27, a render size of 1080x810, left 0 and top (1920-810)/2 = 555.
        val scale = Math.min(containerW / imgW, containerH / imgH)
        val renderW = imgW * scale
        val renderH = imgH * scale
        val left = (containerW - renderW) / 2f
        val top = (containerH - renderH) / 2f
        return RectF(left, top, renderW + left, renderH + top)
    }

    private fun imageDisplayWidth(): Int {
        val rect = getImageDisplayRect()
        // Before layout the rect is empty, so the width falls back to at least 1080, which makes
        // the 1080-based scaling leave sizes unchanged.
        return if (rect.width() > 0f) rect.width().toInt() else binding.flImageContainer.width.coerceAtLeast(1080)
    }

    /**
     * Centred gravity with zero margins. Later syncs read this state as a centre ratio of 0.5, 0.5
     * without using the margins.
     */
    private fun resetOverlayPosition(view: View) {
        val lp = view.layoutParams as? FrameLayout.LayoutParams ?: return
        lp.gravity = Gravity.CENTER
        lp.leftMargin = 0
        lp.topMargin = 0
        view.layoutParams = lp
    }

    /**
     * 在保存前同步水印当前在屏幕上的位置到 WatermarkConfig。
     */
    fun syncWatermarkPosition() {
        // Nothing is synced without a config or in full-image mode. Any type other than TYPE_TEXT
        // uses the image overlay.
        val config = viewModel.watermarkConfig ?: return
        if (config.isFullImage) return
        val overlay: View = when (config.type) {
            CustomWatermarkVM.TYPE_TEXT -> binding.tvWatermarkOverlay
            else -> binding.ivWatermarkOverlay
        }
        val lp = overlay.layoutParams as? FrameLayout.LayoutParams ?: return
        syncOverlayPosition(overlay, lp)
    }

    private fun syncOverlayPosition(view: View, lp: FrameLayout.LayoutParams) {
        val config = viewModel.watermarkConfig ?: return
        if (config.isFullImage) return
        val w = view.width
        val h = view.height
        if (w <= 0 || h <= 0) return
        val rect = getImageDisplayRect()
        if (rect.width() <= 0f || rect.height() <= 0f) return
        // Centred gravity maps straight to the rect centre; otherwise the centre comes from the
        // margins. For example, leftMargin 400 and w 200 in a rect from 0 to 1080 give centerX 500
        // and xRatio of about 0.463.
        val centerX = if (lp.gravity == Gravity.CENTER) rect.centerX() else (lp.leftMargin + w / 2f)
        val centerY = if (lp.gravity == Gravity.CENTER) rect.centerY() else (lp.topMargin + h / 2f)
        val xRatio = ((centerX - rect.left) / rect.width()).coerceIn(0f, 1f)
        val yRatio = ((centerY - rect.top) / rect.height()).coerceIn(0f, 1f)
        // copy replaces the whole config object and keeps every other field.
        viewModel.watermarkConfig = config.copy(centerXRatio = xRatio, centerYRatio = yRatio)
    }

    private fun clamp(value: Int, minValue: Int, maxValue: Int): Int {
        // When the view is at least as large as the drawn area, min is not below max, so the view
        // is pinned to the left or top edge. Calling coerceIn with min greater than max would
        // throw.
        if (minValue >= maxValue) return minValue
        return value.coerceIn(minValue, maxValue)
    }
}
