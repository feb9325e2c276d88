/*
 * Lets the user place one image or text watermark at a time over the playing video, confirm it
 * into the view model's watermark list, and export the video with every confirmed watermark. Taps
 * on the image and text entries open the bottom panel through showPanel. The view model's LiveData
 * values then drive the live overlay through the observers set in initObserver. currentOverlayView
 * holds the single unconfirmed overlay that the show, update, confirm and clear methods share;
 * confirming sets it to null, so later edits no longer touch that view. Overlay rectangles are
 * measured in flWatermarkOverlay's own coordinates, and its width and height are passed to the
 * export along with the list.
 */
package com.talrator.watermark.add

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.bindLinearManagerAdapter
import com.talrator.common.ext.dp2px
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.common.util.loadImage
import com.talrator.common.widget.VpAdapter
import com.talrator.edit.cutting.fitVideoRect
import com.talrator.watermark.R
import com.talrator.watermark.databinding.ActivityAddVideoBinding
import com.talrator.watermark.remove.ExportState
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.vip.UnlockManager
import kotlin.math.abs

/**
 * 视频添加水印页：在播放画面上叠加图片或文字水印，确认后导出视频。
 */
class AddVideoActivity : BaseBackActivity<ActivityAddVideoBinding, AddVideoVM>() {

    /**
     * 底部面板类型。同一时间只允许一种面板编辑；切换面板时，之前的实时覆盖层会被清掉。
     */
    private enum class PanelType { DOODLE, IMAGE, TEXT }

    /** 当前正在编辑的面板类型；为 null 表示底部面板处于隐藏状态。 */
    private var currentPanel: PanelType? = null
    /**
     * Set when the panel starts sliding in and cleared as soon as hiding begins, before the
     * slide-out animation ends; showBottomPanel and hideBottomPanel use it to ignore repeated
     * calls.
     */
    private var isBottomPanelShowing = false
    /**
     * Stops saveWatermark from starting a second export; it is set before exportVideo and cleared
     * only when the export state reports Success or Failed.
     */
    private var isExporting = false
    /**
     * The one unconfirmed overlay inside flWatermarkOverlay: a WatermarkFrameView for an image or
     * a StrokeTextView for text. Confirmed watermarks stay in the container but are no longer
     * referenced here, so update and clear calls leave them alone.
     */
    private var currentOverlayView: View? = null

    /**
     * Feeds only viewModel.doodleColor; the selection callback is wired in initView.
     */
    private val colorAdapter = AddVideoColorAdapter()

    /** 视频本地路径，未传入时为空串。 */
    private val videoPath: String by lazy { intent?.getStringExtra("videoPath").orEmpty() }
    /**
     * Registered as a field because the Activity Result API needs registration before the activity
     * starts. A pick only writes the URI string to the view model, and the imageWatermarkPath
     * observer then builds the overlay; a cancelled pick (null) changes nothing.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri: Uri? ->
        if (uri != null) {
            viewModel.imageWatermarkPath.value = uri.toString()
        }
    }

    /** 文字面板的 6 个 Fragment：颜色 / 大小 / 描边 / 阴影 / 背景 / 间距。 */
    private val textFragments: MutableList<BaseFragment<out ViewBinding, BaseViewModel>> = mutableListOf(
        TextColorFragment(),
        TextSizeFragment(),
        TextStrokeFragment(),
        TextShadowFragment(),
        TextBackgroundFragment(),
        TextSpacingFragment(),
    )

    /**
     * Dismisses the ProgressDialog instance so it is not left showing after this screen goes away,
     * for example mid-export.
     */
    override fun onDestroy() {
        ProgressDialog.instance.dismissSafe()
        super.onDestroy()
    }

    override fun initView() {
        // The first lambda calls show on the insert ad manager and then passes a block to
        // UnlockManager.doUnlock, so saveWatermark and setSaved(true) run only when that block is
        // invoked; the second lambda goes back.
        binding.titleBarView.addListener(
            {
                AdUtils.getInstance().getInsertAdManager().show()
                UnlockManager.doUnlock {
                    saveWatermark()
                    setSaved(true)
                }
            },
            {
                onBackPressed()
            },
        )
        // Builds the save label for the right side of the title bar: 12dp rounded corners, 8dp by
        // 4dp padding and 12sp white text on a blue fill.
        val tvSave = TextView(this)
        tvSave.text = "保存"
        tvSave.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvSave.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 12.dp2px.toFloat()
            setColor(Color.parseColor("#4F82FF"))
        }
        tvSave.setPadding(8.dp2px, 4.dp2px, 8.dp2px, 4.dp2px)
        tvSave.textSize = 12f
        tvSave.setTextColor(Color.WHITE)
        binding.titleBarView.addRightView(tvSave)
        binding.playerView.bindLifecycle(this)
        binding.playerView.setOnVideoSizeChangedListener { videoW, videoH ->
            // The overlay covers the displayed picture alone, so it scales to the frame alike on both axes. It keeps
            // the size of its first fit, so placed watermarks keep their pixel positions; whenever the player area
            // is laid out again (bottom panel, input bar) it is scaled about its centre onto the picture as shown.
            if (binding.flWatermarkOverlay.layoutParams.width > 0) return@setOnVideoSizeChangedListener
            // The rect passed to the first callback fixes the overlay's pixel size for good,
            // centred in flVideoContainer.
            fitVideoRect(binding.flVideoContainer, videoW, videoH) { first ->
                binding.flWatermarkOverlay.layoutParams =
                    FrameLayout.LayoutParams(Math.round(first.width()), Math.round(first.height()), Gravity.CENTER)
                // Example: if the first fit is 1080×608 and the container later shrinks so the fit
                // becomes 810×456, both scales become 0.75. The overlay then shrinks about its
                // centre, which is the default pivot, while its layout size and its children's
                // margins stay unchanged.
                binding.flVideoContainer.addOnLayoutChangeListener { area, _, _, _, _, _, _, _, _ ->
                    fitVideoRect(area, videoW, videoH) {
                        binding.flWatermarkOverlay.scaleX = it.width() / first.width()
                        binding.flWatermarkOverlay.scaleY = it.height() / first.height()
                    }
                }
            }
        }
        // Without a videoPath extra, nothing is played.
        if (videoPath.isNotEmpty()) {
            binding.playerView.play(videoPath)
        }
        binding.rvColor.bindLinearManagerAdapter(RecyclerView.HORIZONTAL, colorAdapter)
        colorAdapter.submitList(viewModel.colors)
        colorAdapter.onColorSelected = { viewModel.doodleColor.value = it }
        binding.textVp2.adapter = VpAdapter(this, textFragments)
        // Tab titles are read from viewModel.textTab by position, so it needs an entry for each of
        // the six fragments.
        TabLayoutMediator(
            binding.textTabLayout,
            binding.textVp2,
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = viewModel.textTab[position]
        }.attach()
        // Seeds the seek bars before any observer has fired; the image alpha fallback of 200
        // matches the one used in showImageWatermarkOverlay.
        binding.sbBrushSize.progress = viewModel.brushSize.value ?: 50
        binding.sbDoodleAlpha.progress = viewModel.doodleAlpha.value ?: 255
        binding.sbImageAlpha.progress = viewModel.imageAlpha.value ?: 200
        AdUtils.getInstance().getInsertAdManager().show()
    }

    override fun initObserver() {
        // Writing progress from an observer does not loop back, because SeekBarListener forwards
        // only changes made by the user.
        viewModel.brushSize.observe(this) {
            binding.sbBrushSize.progress = it
        }
        viewModel.doodleAlpha.observe(this) {
            binding.sbDoodleAlpha.progress = it
        }
        // Also maps the 0–255 value to a view alpha for the live image (200 → about 0.78); frozen
        // image watermarks are no longer referenced here and keep their alpha.
        viewModel.imageAlpha.observe(this) {
            binding.sbImageAlpha.progress = it
            (currentOverlayView as? WatermarkFrameView)?.getImageView()?.alpha = it / 255f
        }
        // Each non-empty path replaces the unconfirmed overlay with a new image frame; null or
        // empty values are ignored.
        viewModel.imageWatermarkPath.observe(this) { path ->
            if (!path.isNullOrEmpty()) {
                showImageWatermarkOverlay(path)
            }
        }
        // Every text style value leads to one full refresh. updateTextWatermarkOverlay returns at
        // once when the live overlay is not a TextView, so these calls do nothing before the text
        // panel opens.
        viewModel.textContent.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textColor.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textSize.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textAlpha.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textStrokeWidth.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textStrokeColor.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textShadowRadius.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textShadowColor.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textBackgroundColor.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textBackgroundAlpha.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textLetterSpacing.observe(this) { updateTextWatermarkOverlay() }
        viewModel.textLineSpacing.observe(this) { updateTextWatermarkOverlay() }
        // Routes export updates from the view model to the progress dialog and toasts.
        viewModel.exportState.observe(this) { state ->
            handleExportState(state)
        }
    }

    override fun initClick() {
        binding.tvImage.onClick {
            showPanel(PanelType.IMAGE)
        }

        binding.tvText.onClick {
            showPanel(PanelType.TEXT)
        }

        // Close discards the unconfirmed overlay without adding it to the list; confirmed
        // watermarks stay.
        binding.ivClose.onClick {
            clearCurrentOverlay()
            hideBottomPanel()
        }

        // Commits the current overlay; confirmWatermark decides by the open panel type.
        binding.ivRight.onClick {
            confirmWatermark()
        }

        // Only the keyboard and the input bar are hidden; the text panel and the live text overlay
        // stay.
        binding.ivHideInput.onClick {
            hideSoftInput()
            binding.flTextInputBar.isVisible = false
        }

        // Add and replace open the same picker with an image MIME filter, and each new pick
        // replaces the unconfirmed frame.
        binding.tvAddImage.onClick { imagePickerLauncher.launch("image/*") }
        binding.tvReplaceImage.onClick { imagePickerLauncher.launch("image/*") }

        // The seek bars only write to the view model; the observers push values back to the views.
        binding.sbBrushSize.setOnSeekBarChangeListener(
            SeekBarListener { viewModel.brushSize.value = it },
        )
        binding.sbDoodleAlpha.setOnSeekBarChangeListener(
            SeekBarListener { viewModel.doodleAlpha.value = it },
        )
        binding.sbImageAlpha.setOnSeekBarChangeListener(
            SeekBarListener { viewModel.imageAlpha.value = it },
        )

        // Every edit, including the clear in hideBottomPanel, writes textContent, which refreshes
        // the live text overlay.
        binding.etWatermarkText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.textContent.value = s?.toString().orEmpty()
            }
        })
    }

    /* ================= 图片水印 ================= */

    private fun showImageWatermarkOverlay(path: String) {
        // Removes any unconfirmed overlay first, whether image or text, so only one live watermark
        // exists; the new frame starts 120dp square and centred.
        val container = binding.flWatermarkOverlay
        currentOverlayView?.let { container.removeView(it) }
        currentOverlayView = null

        val defaultSize = 120.dp2px
        val frame = WatermarkFrameView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                defaultSize,
                defaultSize,
            ).apply { gravity = Gravity.CENTER }
            // This image view is what freezeImageWatermark later moves into the container, so the
            // frozen watermark keeps its alpha and scale type.
            setImageView(ImageView(context).apply {
                loadImage(path)
                alpha = (viewModel.imageAlpha.value ?: 200) / 255f
                scaleType = ImageView.ScaleType.FIT_CENTER
                isVisible = true
            })
            // Nothing is done on frame changes; the rectangle is read from the frame only when
            // confirming.
            onFrameChanged = { }
            isVisible = true
        }
        container.addView(frame)
        // Keeps the live overlay as the topmost child, above confirmed watermarks, so it draws
        // last and receives touches first.
        frame.bringToFront()
        currentOverlayView = frame
    }

    /* ================= 文字水印 ================= */

    private fun showTextWatermarkOverlay() {
        val container = binding.flWatermarkOverlay
        // An existing live text overlay is kept, so reopening the text panel keeps its position
        // and style; an image frame is removed instead.
        if (currentOverlayView is TextView) return
        currentOverlayView?.let { container.removeView(it) }
        currentOverlayView = null

        // Empty content shows the placeholder "文字水印" so the view still has a size, while
        // confirmTextWatermark still rejects empty content.
        val text = viewModel.textContent.value.orEmpty().ifEmpty { "文字水印" }

        val tv = StrokeTextView(this).apply {
            this.text = text
            // Text size is in raw pixels (45 by default), not sp; a shadow radius of 0 draws no
            // shadow, and the zero offsets centre any shadow as a halo.
            setTextColor(applyAlpha(viewModel.textColor.value ?: Color.WHITE, viewModel.textAlpha.value ?: 255))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (viewModel.textSize.value ?: 45).toFloat(),
            )
            typeface = Typeface.DEFAULT
            setShadowLayer(
                (viewModel.textShadowRadius.value ?: 0).toFloat(),
                0f,
                0f,
                viewModel.textShadowColor.value ?: Color.WHITE,
            )
            setStroke((viewModel.textStrokeWidth.value ?: 0).toFloat(), viewModel.textStrokeColor.value ?: Color.WHITE)
        }
        // 字间距与行间距（行间距按倍数）
        tv.letterSpacing = viewModel.textLetterSpacing.value ?: 0f
        tv.setLineSpacing(0f, viewModel.textLineSpacing.value ?: 1.0f)
        // 背景色通过 TextView 本身承载，背景透明度影响 alpha
        val bgColor = viewModel.textBackgroundColor.value ?: Color.TRANSPARENT
        // A new view has no background, so only a non-transparent colour needs setting here; the
        // update path also resets it to transparent.
        if (bgColor != Color.TRANSPARENT) {
            val bgAlpha = viewModel.textBackgroundAlpha.value ?: 255
            tv.setBackgroundColor(applyAlpha(bgColor, bgAlpha))
        }

        tv.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply { gravity = Gravity.CENTER }
        // On the first touch the drag listener switches the view from centred to margin
        // positioning; until then getOverlayPixelRect computes the centred rectangle.
        tv.setOnTouchListener(WatermarkDragListener())
        tv.isVisible = true
        container.addView(tv)
        tv.bringToFront()
        currentOverlayView = tv
    }

    private fun updateTextWatermarkOverlay() {
        // Only the live text view is restyled; confirmed text views are no longer
        // currentOverlayView and keep their last style.
        val tv = currentOverlayView as? TextView ?: return
        val text = viewModel.textContent.value.orEmpty().ifEmpty { "文字水印" }
        // Text is assigned only when it differs, so style-only changes do not set the text again.
        if (tv.text.toString() != text) tv.text = text
        tv.setTextColor(applyAlpha(viewModel.textColor.value ?: Color.WHITE, viewModel.textAlpha.value ?: 255))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (viewModel.textSize.value ?: 45).toFloat())
        tv.setShadowLayer(
            (viewModel.textShadowRadius.value ?: 0).toFloat(),
            0f,
            0f,
            viewModel.textShadowColor.value ?: Color.WHITE,
        )
        // Stroke exists only on StrokeTextView, so a plain TextView overlay skips it.
        if (tv is StrokeTextView) {
            tv.setStroke(
                (viewModel.textStrokeWidth.value ?: 0).toFloat(),
                viewModel.textStrokeColor.value ?: Color.WHITE,
            )
        }
        tv.letterSpacing = viewModel.textLetterSpacing.value ?: 0f
        tv.setLineSpacing(0f, viewModel.textLineSpacing.value ?: 1.0f)
        val bgColor = viewModel.textBackgroundColor.value ?: Color.TRANSPARENT
        // Example: red with background alpha 128 gives 0x80FF0000; the else branch clears a
        // background left by an earlier colour choice.
        if (bgColor != Color.TRANSPARENT) {
            tv.setBackgroundColor(applyAlpha(bgColor, viewModel.textBackgroundAlpha.value ?: 255))
        } else {
            tv.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /* ================= 确认水印 / 导出 ================= */

    private fun confirmWatermark() {
        // With no panel open there is nothing to confirm. On success the reference is dropped so
        // the confirmed view stays in place and the panel closes; on failure the panel stays open
        // for the user to fix the input.
        val success = when (currentPanel) {
            PanelType.IMAGE -> confirmImageWatermark()
            PanelType.TEXT -> confirmTextWatermark()
            else -> {
                showToast("请先选择水印类型")
                return
            }
        }
        if (!success) return
        currentOverlayView = null
        hideBottomPanel()
    }

    /**
     * 导出带水印的视频。
     *
     * 若底部面板仍在编辑，先提交当前图片/文字水印；提交失败则不导出。
     */
    internal fun saveWatermark() {
        // Commits a pending overlay the same way confirmWatermark does; a null panel type counts
        // as success.
        if (isBottomPanelShowing) {
            val success = when (currentPanel) {
                PanelType.IMAGE -> confirmImageWatermark()
                PanelType.TEXT -> confirmTextWatermark()
                else -> true
            }
            if (!success) return
            currentOverlayView = null
            hideBottomPanel()
        }

        // Checked after the commit, so a watermark confirmed by this same save counts.
        if (viewModel.watermarkList.isEmpty()) {
            showToast("请先添加水印")
            return
        }
        if (isExporting) return
        isExporting = true
        ProgressDialog.instance.setTip("处理中,请不要锁屏或切换应用")
        ProgressDialog.instance.onCancel = {
            viewModel.cancelExport()
        }
        ProgressDialog.instance.showSafe(supportFragmentManager)
        // toList hands over a new list, so later additions do not change the one being exported;
        // the container size gives the coordinate space in which every watermark rect was
        // measured.
        viewModel.exportVideo(
            videoPath,
            viewModel.watermarkList.toList(),
            binding.flWatermarkOverlay.width,
            binding.flWatermarkOverlay.height,
        )
    }

    /**
     * Progress only updates the dialog. Success and Failed both clear isExporting and dismiss the
     * dialog, which allows another save.
     */
    private fun handleExportState(state: ExportState) {
        when (state) {
            is ExportState.Progress -> ProgressDialog.instance.updateProgress(state.percent)
            is ExportState.Success -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                showToast("导出完成，已保存到相册")
            }

            is ExportState.Failed -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                showToast(state.msg)
            }
        }
    }

    /**
     * 确认图片水印：按覆盖层矩形生成 [WatermarkItem] 加入水印列表，再把覆盖层冻结为静态图片。
     *
     * @return false 表示尚未选择图片
     */
    private fun confirmImageWatermark(): Boolean {
        // No live frame, as when the image panel is open but no image has been picked, counts as
        // success with nothing added.
        val frame = (currentOverlayView as? WatermarkFrameView) ?: return true
        val path = viewModel.imageWatermarkPath.value
        if (path.isNullOrEmpty()) {
            showToast("请先选择图片")
            return false
        }
        // A null rect, meaning the container or overlay is not laid out yet, fails without a
        // toast.
        val item = viewModel.buildImageWatermark(getOverlayPixelRect() ?: return false)
        viewModel.addWatermark(item)
        freezeImageWatermark(frame)
        showToast("图片水印已添加")
        return true
    }

    /** 把实时覆盖在画面上的水印视图“冻结”为纯 ImageView，之后移除手势框。 */
    private fun freezeImageWatermark(frame: WatermarkFrameView) {
        val container = binding.flWatermarkOverlay
        val lp = frame.layoutParams as? FrameLayout.LayoutParams ?: return
        val imageView = frame.getImageView()
        if (imageView != null) {
            // removeAllViews detaches the image view from the frame first, because a view that
            // already has a parent cannot be added to another container.
            frame.removeAllViews()
            container.removeView(frame)
            container.addView(imageView, lp)
        }
        currentOverlayView = null
    }

    /**
     * 确认文字水印：按覆盖层矩形生成 [WatermarkItem] 加入水印列表，文字视图留在原处但不再可拖拽。
     *
     * @return false 表示尚未输入文字
     */
    private fun confirmTextWatermark(): Boolean {
        // No live text view counts as success with nothing added, as in confirmImageWatermark.
        val tv = currentOverlayView as? TextView ?: return true
        // Trimming makes whitespace-only input count as empty.
        val text = viewModel.textContent.value?.trim()
        if (text.isNullOrEmpty()) {
            showToast("请先输入水印文字")
            return false
        }
        val item = viewModel.buildTextWatermark(getOverlayPixelRect() ?: return false)
        viewModel.addWatermark(item)
        // 取消拖拽，视图保留在容器中
        tv.setOnTouchListener(null)
        showToast("文字水印已添加")
        return true
    }

    /** 获取当前覆盖层在覆盖容器中的像素 [RectF]（从 left/top 起算）。 */
    private fun getOverlayPixelRect(): RectF? {
        val overlay = currentOverlayView ?: return null
        val cw = binding.flWatermarkOverlay.width
        val ch = binding.flWatermarkOverlay.height
        if (cw <= 0 || ch <= 0) return null
        // An image frame computes its own rectangle from the container size.
        if (overlay is WatermarkFrameView) {
            return overlay.getFrameRect(cw, ch)
        }
        // A text view needs a measured size.
        if (overlay.width <= 0 || overlay.height <= 0) return null
        val lp = overlay.layoutParams as? FrameLayout.LayoutParams ?: return null
        val left: Float
        val top: Float
        // A view that has not been dragged yet is centred: a 300×100 view in a 1080×608 container
        // gives left 390 and top 254.
        if (lp.gravity == Gravity.CENTER) {
            left = (cw - overlay.width) / 2f
            top = (ch - overlay.height) / 2f
        } else {
            // After a drag, the margins hold the top-left corner. The container's scale is not
            // applied, so the rect stays in the container's unscaled units.
            left = lp.leftMargin.toFloat()
            top = lp.topMargin.toFloat()
        }
        return RectF(left, top, left + overlay.width, top + overlay.height)
    }

    /* ================= 底部面板切换 ================= */

    private fun showPanel(type: PanelType) {
        // 底部面板已经打开并且正在编辑同一类型时，直接返回
        if (isBottomPanelShowing && currentPanel == type) return
        // 不同面板切换时，先把之前的实时覆盖层清掉，避免视频里同时存在两种未确认的水印
        if (currentPanel != type) {
            // Changing type also removes an unconfirmed overlay of the old type; reopening the
            // same type after the panel has closed keeps nothing, since closing cleared the
            // reference.
            clearCurrentOverlay()
        }
        currentPanel = type
        binding.clDoodle.isVisible = false
        binding.clImage.isVisible = type == PanelType.IMAGE
        binding.clText.isVisible = type == PanelType.TEXT
        // The delayed focus runs after this call returns and puts the cursor at the end of the
        // current text.
        if (type == PanelType.TEXT) {
            showTextWatermarkOverlay()
            binding.etWatermarkText.postDelayed({
                binding.etWatermarkText.requestFocus()
                binding.etWatermarkText.setSelection(binding.etWatermarkText.text.length)
            }, 300)
        }
        // 文字输入栏只在 TEXT 模式下展示
        binding.flTextInputBar.isVisible = type == PanelType.TEXT
        if (!isBottomPanelShowing) {
            showBottomPanel()
        }
        // TEXT anchors the player above the input bar and other types above the panel. Changing
        // the anchor lays out flVideoContainer again, which rescales the overlay through the
        // listener set in initView.
        anchorPlayerBottomTo(
            if (type == PanelType.TEXT) R.id.flTextInputBar else R.id.clBottom,
        )
    }

    private fun clearCurrentOverlay() {
        // Only the unconfirmed overlay is removed; confirmed watermark views and list entries
        // remain.
        currentOverlayView?.let { binding.flWatermarkOverlay.removeView(it) }
        currentOverlayView = null
    }

    /** 显示底部面板并从下方滑入，播放器底部锚定到 clBottom。 */
    private fun showBottomPanel() {
        if (isBottomPanelShowing) return
        isBottomPanelShowing = true
        anchorPlayerBottomTo(R.id.clBottom)
        binding.clBottom.isVisible = true
        // 初始状态放屏外，再动画上滑到可视区
        binding.clBottom.post {
            // Inside post the panel has been laid out, so its height is real; read earlier, it
            // could be 0 and the panel would not start offscreen.
            binding.clBottom.translationY = binding.clBottom.height.toFloat()
            binding.clBottom.animate()
                .translationY(0f)
                .setDuration(250L)
                .start()
        }
    }

    private fun hideBottomPanel() {
        if (!isBottomPanelShowing) return
        isBottomPanelShowing = false
        // 收起前确保键盘也收起
        hideSoftInput()
        // 清空输入缓存，恢复为空状态
        binding.etWatermarkText.text?.clear()
        // Every caller drops or removes currentOverlayView before this point, so the refresh
        // caused by the empty text never touches a confirmed text view.
        viewModel.textContent.value = ""
        currentPanel = null
        binding.flTextInputBar.isVisible = false

        // Slides the panel down by its height. Only when the animation ends is it hidden, reset to
        // translation 0 for the next show, and the player anchored to clBottomContainer.
        binding.clBottom.animate()
            .translationY(binding.clBottom.height.toFloat())
            .setDuration(250L)
            .withEndAction {
                binding.clBottom.isVisible = false
                binding.clBottom.translationY = 0f
                anchorPlayerBottomTo(R.id.clBottomContainer)
            }
            .start()
    }

    /**
     * 通过改变 [binding.flVideoContainer] 的底部约束锚点调整播放器区域。
     */
    private fun anchorPlayerBottomTo(anchorId: Int) {
        val lp = binding.flVideoContainer.layoutParams as? ConstraintLayout.LayoutParams ?: return
        // An unchanged anchor skips reassigning the layout params, which would request another
        // layout of the container.
        if (lp.bottomToTop == anchorId) return
        lp.bottomToTop = anchorId
        binding.flVideoContainer.layoutParams = lp
    }

    /* ================= 软键盘 / 输入栏 ================= */

    private fun hideSoftInput() {
        // Returns quietly if the input method service is unavailable.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(binding.etWatermarkText.windowToken, 0)
    }

    private fun showTextInputBar() {
        // Called only from a tap on the live text overlay.
        binding.flTextInputBar.isVisible = true
        binding.etWatermarkText.requestFocus()
        binding.etWatermarkText.setSelection(binding.etWatermarkText.text.length)
    }

    /* ================= 工具方法 ================= */

    private fun clamp(value: Int, min: Int, max: Int): Int {
        // An empty or inverted range (min >= max) returns min, so clamp(5, 10, 3) is 10, whereas
        // coerceIn would throw when min > max.
        return if (min < max) value.coerceIn(min, max) else min
    }

    private fun applyAlpha(color: Int, alpha: Int): Int {
        // Replaces the colour's own alpha instead of multiplying it, after clamping: 300 becomes
        // 255, and white with 128 gives 0x80FFFFFF.
        val a = alpha.coerceIn(0, 255)
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(a, r, g, b)
    }

    /* ================= 内部类型 ================= */

    /** SeekBar 进度变化回调适配器，仅在用户拖动时回调。 */
    private class SeekBarListener(
        private val onChanged: (Int) -> Unit,
    ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Ignoring programmatic changes breaks the observer → progress → view model loop.
            if (fromUser) onChanged(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    /**
     * 文字水印触摸拖拽监听器：用 rawX/rawY 增量更新 margin。
     */
    private inner class WatermarkDragListener : View.OnTouchListener {
        /**
         * The last positions track the previous event for incremental moves; the down positions
         * keep the press point for the tap test.
         */
        private var lastRawX = 0f
        private var lastRawY = 0f
        private var downRawX = 0f
        private var downRawY = 0f
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val lp = v.layoutParams as? FrameLayout.LayoutParams ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // 由居中切换为左上定位，以便后续直接更新 margin
                    if (lp.gravity == Gravity.CENTER) {
                        val w = binding.flWatermarkOverlay.width
                        val h = binding.flWatermarkOverlay.height
                        lp.gravity = Gravity.TOP or Gravity.START
                        // Centred margins, such as (1080 - 300) / 2 = 390, keep the view from
                        // jumping when gravity changes.
                        lp.leftMargin = (w - v.width) / 2
                        lp.topMargin = (h - v.height) / 2
                        v.layoutParams = lp
                    }
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    downRawX = event.rawX
                    downRawY = event.rawY
                    return true
                }

                MotionEvent.ACTION_MOVE -> {
                    // In the overlay's units, so the text follows the finger while the overlay is shown scaled.
                    val dx = (event.rawX - lastRawX) / binding.flWatermarkOverlay.scaleX
                    val dy = (event.rawY - lastRawY) / binding.flWatermarkOverlay.scaleY
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    val cw = binding.flWatermarkOverlay.width
                    val ch = binding.flWatermarkOverlay.height
                    // Moves are skipped while the view or container is unmeasured, but the event
                    // is still consumed.
                    if (v.width <= 0 || v.height <= 0 || cw <= 0 || ch <= 0) return true
                    lp.gravity = Gravity.TOP or Gravity.START
                    // At most half the view can leave each edge: a 300px-wide view in a 1080px
                    // container keeps leftMargin between -150 and 930.
                    lp.leftMargin = clamp(lp.leftMargin + dx.toInt(), -v.width / 2, cw - v.width / 2)
                    lp.topMargin = clamp(lp.topMargin + dy.toInt(), -v.height / 2, ch - v.height / 2)
                    v.layoutParams = lp
                }

                else -> {
                    // 按下后移动未超过 10dp 视为点击：弹出输入栏并把焦点拿过来
                    val tapSlop = 10.dp2px.toFloat()
                    // Runs for every other action, such as up; the input bar opens only if it is
                    // hidden.
                    if (abs(event.rawX - downRawX) <= tapSlop &&
                        abs(event.rawY - downRawY) <= tapSlop &&
                        !binding.flTextInputBar.isVisible
                    ) {
                        showTextInputBar()
                    }
                }
            }
            // Once the view has FrameLayout params, the whole gesture is consumed, so touches that
            // start on the text are not passed on.
            return true
        }
    }
}
