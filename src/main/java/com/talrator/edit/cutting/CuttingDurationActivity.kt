/*
 * Shows a video as a horizontally scrolling strip of extracted frames with a range selector laid
 * over it, and exports the selected span through the view model. Frames arrive one at a time from
 * the view model and are appended to the strip. A 30 ms main-thread loop keeps the frame width,
 * the strip padding and the scroll position in step with playback. The frame width and padding
 * place media time zero and the end of the video at the viewport centre, so scroll offset maps
 * linearly to time. User drags pause playback, seek to the time under the centre, and resume after
 * a short delay; the export outcome comes back as ExportState values.
 */
package com.talrator.edit.cutting

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talrator.common.ext.getDp2px
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.edit.R
import com.talrator.edit.databinding.ActivityCuttingDurationBinding
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.vip.UnlockManager

/**
 * 视频裁剪页。
 * 时间轴展示视频帧，用于拖动和预览；范围选择框控制导出区间。
 * 保存按钮会把当前范围和视频路径交给 VM 导出裁剪后的视频。
 */
class CuttingDurationActivity : BaseBackActivity<ActivityCuttingDurationBinding, CuttingDurationVM>() {

    /**
     * Null when the intent has no such extra; playback is then skipped, but null is still passed
     * to extractFrames and cropVideo.
     */
    private val videoPath by lazy { intent?.getStringExtra("videoPath") }

    /** 当前帧条宽度，根据时间轴宽度和帧数动态计算 */
    @Volatile
    private var frameWidthPx = 0

    /**
     * Captured on ACTION_DOWN; both resumeRunnable and the scroll listener read it, so playback
     * resumes only if it was running when the finger went down.
     */
    private var wasPlayingBeforeTouch = false
    /**
     * Timestamp for the 80 ms throttle in seekToCenterPreview.
     */
    private var lastPreviewSeekTime = 0L
    private var lastPlayingState: Boolean? = null

    /** 用户是否正在触摸时间轴，触摸时暂停自动滚动避免抢夺控制权 */
    private var isUserTouching = false

    /** 上次用户滚动的时间，用于给触摸后的自动滚动暂停留缓冲 */
    private var lastUserScrollTime = 0L

    /** 标记是否是代码触发的自动滚动，用于区分用户手动拖动与程序自动推进 */
    private var isAutoScrolling = false

    /** 是否正在导出，避免重复导出 */
    private var isExporting = false

    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every REFRESH_INTERVAL until onDestroy clears the handler, so all three steps
     * run about 33 times a second on the main thread.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateFrameWidth()
            ensureTimelinePadding()
            updateTimelineScroll()
            progressHandler.postDelayed(this, REFRESH_INTERVAL)
        }
    }
    /**
     * Posted on the timeline view with a delay and rescheduled on every user scroll event, so it
     * fires only once scrolling has been quiet for 500 ms.
     */
    private val resumeRunnable = Runnable {
        if (wasPlayingBeforeTouch && !binding.playerView.isPlaying()) {
            binding.playerView.resume()
        }
    }

    override fun initView() {
        Log.i(TAG, "initView: videoPath=$videoPath")
        // Starting width before the strip is measured, e.g. 60 dp at density 3 gives 180 px;
        // updateFrameWidth replaces it once the timeline has a width and frames exist.
        if (frameWidthPx <= 0) {
            frameWidthPx = (FRAME_WIDTH_DP * resources.displayMetrics.density).toInt()
        }

        // 使用纯色圆角按钮，不依赖系统样式，保留圆角效果
        val saveButton = TextView(this).apply {
            text = "保存"
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = getDp2px(12).toFloat()
                setColor(Color.parseColor("#4F82FF"))
            }
            background = drawable
            setPadding(getDp2px(8), getDp2px(4), getDp2px(8), getDp2px(4))
            textSize = 12f
            setTextColor(Color.WHITE)
        }
        // The first callback shows an interstitial ad and runs cropAndSave through
        // UnlockManager.doUnlock; the second goes back.
        binding.titleBar.addListener(
            {
                AdUtils.getInstance().insertAdManager.show()
                UnlockManager.doUnlock {
                    cropAndSave()
                }
            },
            { onBackPressed() }
        )
        binding.titleBar.addRightView(saveButton)

        // 配置播放控件：隐藏播放按钮
        binding.playerView.apply {
            bindLifecycle(this@CuttingDurationActivity)
            hidePlayButton()
            videoPath?.let { play(it) }
        }

        // 设置最小选取范围为一帧对应的宽度
        binding.rangeSelector.apply {
            // Pixel width of one second of timeline: frame width times 1000 over the frame
            // interval, e.g. 180 px and a 2000 ms interval give 90 px.
            setMinRangePx(frameWidthPx * 1000f / viewModel.frameIntervalMs)
            setOnRangeChanged { _, _ -> updateRangeDisplay() }
            // Runs on release only; the start fraction times the duration gives the seek target,
            // e.g. 0.25 of 40000 ms seeks to 10000 ms.
            setOnRangeChangedEnd { startRatio, _ ->
                val seekMs = (startRatio * viewModel.videoDurationMs).toLong()
                binding.playerView.pause()
                binding.playerView.seekTo(seekMs)
            }
        }

        setupTimelineTouch()

        // 提取视频帧
        viewModel.extractFrames(videoPath)

        progressHandler.post(progressRunnable)

        AdUtils.getInstance().insertAdManager.show()
    }

    override fun initObserver() {
        viewModel.durationReady.observe(this) { durationMs ->
            binding.rangeSelector.setTotalDurationMs(durationMs)
            binding.tvVideoDuration.text = formatTime(durationMs)
            binding.tvStartTime.text = "00:00"
            binding.tvEndTime.text = formatTime(durationMs)
            updateFrameWidth()
        }

        viewModel.frameData.observe(this) { frameInfo ->
            addFrameItem(frameInfo.index, frameInfo.bitmap)
        }

        viewModel.extractDone.observe(this) { frameCount ->
            if (frameCount <= 0) {
                showToast("提取视频帧失败，请换个视频试试")
            }
        }

        viewModel.errorMsg.observe(this) { msg ->
            if (msg.isNotBlank()) showToast(msg)
        }

        viewModel.exportState.observe(this) { exportState -> handleExportState(exportState) }
    }

    override fun onDestroy() {
        // Stops the refresh loop; resumeRunnable is posted on the timeline view, not this handler,
        // so it has to be removed separately.
        progressHandler.removeCallbacksAndMessages(null)
        binding.hsvTimeline.removeCallbacks(resumeRunnable)
        ProgressDialog.instance.dismissSafe()
        super.onDestroy()
    }

    /** 基于当前帧数和时间轴宽度动态计算每帧显示宽度，不低于最小宽度 */
    private fun updateFrameWidth() {
        val hsvWidth = binding.hsvTimeline.width
        val frameCount = viewModel.getFrameCount()
        if (hsvWidth <= 0 || frameCount <= 0) return
        val minWidth = (MIN_FRAME_WIDTH_DP * resources.displayMetrics.density).toInt()
        // Aims for a strip twice the viewport width, e.g. a 1080 px viewport and 20 frames give
        // 108 px; 100 frames give 21 px, which is raised to 30 dp.
        val maxWidth = (hsvWidth * 2 / frameCount).coerceAtLeast(minWidth)
        // Returning when unchanged keeps the 30 ms loop from relaying out every child on each
        // tick.
        if (maxWidth == frameWidthPx) return
        frameWidthPx = maxWidth
        ensureTimelinePadding()
        // Frames already added are resized here; frames added later take frameWidthPx in
        // addFrameItem.
        for (i in 0 until binding.llTimeline.childCount) {
            val child = binding.llTimeline.getChildAt(i)
            child.layoutParams?.width = frameWidthPx
        }
        binding.llTimeline.requestLayout()
        binding.rangeSelector.setMinRangePx(frameWidthPx * 1000f / viewModel.frameIntervalMs)
    }

    private fun ensureTimelinePadding() {
        // Half the viewport on each side lets scrollX 0 put the first frame's left edge at the
        // centre and the maximum scroll put the last frame's right edge there.
        val padding = binding.hsvTimeline.width / 2
        if (padding <= 0) return
        if (binding.llTimeline.paddingStart != padding) {
            binding.llTimeline.setPadding(padding, 0, padding, 0)
            // The selector's track, between its two handles, lies over the frames and scrolls with them.
            val inset = padding - binding.rangeSelector.thumbWidth.toInt()
            (binding.rangeSelector.layoutParams as ViewGroup.MarginLayoutParams).setMargins(inset, 0, inset, 0)
        }
    }

    private fun addFrameItem(index: Int, bitmap: Bitmap?) {
        val iv = layoutInflater.inflate(
            R.layout.item_cutting_frame, binding.llTimeline, false
        ) as ImageView
        iv.setImageBitmap(bitmap)
        iv.layoutParams?.width = frameWidthPx
        binding.llTimeline.addView(iv)
    }

    /** 播放时，定时驱动时间轴滚动使播放指示线在轨道中间位置 */
    private fun updateTimelineScroll() {
        // Auto-scroll yields while a finger is down, for 800 ms after the last user scroll, and
        // while paused.
        if (isUserTouching) return
        val sinceLastScroll = SystemClock.uptimeMillis() - lastUserScrollTime
        if (sinceLastScroll < 800L) return
        if (!binding.playerView.isPlaying()) return
        val duration = playerDuration()
        if (duration <= 0L) return
        val currentPos = binding.playerView.getCurrentPosition()
        if (currentPos < 0) return
        val totalWidth = viewModel.getFrameCount() * frameWidthPx
        if (totalWidth <= 0) return
        // Position as a fraction of the strip, e.g. 15000 of 60000 ms over a 2000 px strip gives
        // 500; because of the padding, that content point lands at the viewport centre.
        val offset = (currentPos.toFloat() / duration * totalWidth).toInt()
        // Lets the scroll listener drop the callback caused by this scrollTo, so playback is not
        // treated as a user drag.
        isAutoScrolling = true
        binding.hsvTimeline.scrollTo(offset.coerceIn(0, totalWidth), 0)
    }

    /** 时间轴触摸 seek + 暂停：用户拖动时记录状态并暂停，松手后恢复播放 */
    private fun setupTimelineTouch() {
        binding.hsvTimeline.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isUserTouching = true
                    wasPlayingBeforeTouch = binding.playerView.isPlaying()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isUserTouching = false
                    lastUserScrollTime = SystemClock.uptimeMillis()
                    seekToCenter()
                    scheduleResumeAfterScroll()
                }
            }
            // Returning false leaves the event to the scroll view, so dragging and flinging still
            // work.
            false
        }
        binding.hsvTimeline.setOnScrollChangeListener { _, _, _, _, _ ->
            if (isAutoScrolling) {
                isAutoScrolling = false
                return@setOnScrollChangeListener
            }
            // Each user scroll event, fling frames included, pushes the resume back and seeks at
            // most every 80 ms.
            if (wasPlayingBeforeTouch && binding.playerView.isPlaying()) binding.playerView.pause()
            lastUserScrollTime = SystemClock.uptimeMillis()
            scheduleResumeAfterScroll()
            seekToCenterPreview()
        }
        binding.hsvTimeline.setOnClickListener { seekToCenter() }
    }

    // ==================== Seek 到中心 ====================

    private fun scheduleResumeAfterScroll() {
        binding.hsvTimeline.removeCallbacks(resumeRunnable)
        binding.hsvTimeline.postDelayed(resumeRunnable, 500)
    }

    private fun seekToCenterPreview() {
        val now = SystemClock.uptimeMillis()
        if (now - lastPreviewSeekTime < 80) return
        lastPreviewSeekTime = now
        seekToCenter()
    }

    private fun seekToCenter() {
        val duration = playerDuration()
        if (duration <= 0L || frameWidthPx <= 0) return
        val totalWidth = viewModel.getFrameCount() * frameWidthPx
        if (totalWidth <= 0) return
        // paddingStart equals half the width, so this is the strip x under the centre line, e.g.
        // scrollX 500 gives 500 and, with 2000 px and 60000 ms, a seek to 15000 ms.
        val centerX = binding.hsvTimeline.scrollX + binding.hsvTimeline.width / 2f - binding.llTimeline.paddingStart
        val playCenterRatio = centerX / totalWidth
        val seekToMs = (playCenterRatio * duration).toLong().coerceIn(0L, duration)
        // Skips seeks within 80 ms of the current position to avoid redundant seeks while the
        // strip barely moves.
        if (kotlin.math.abs(seekToMs - binding.playerView.getCurrentPosition()) < 80L) return
        binding.playerView.seekTo(seekToMs)
    }

    /** 获取播放时长：优先取播放器时长，播放器尚未就绪时回退到 VM 中的视频时长 */
    private fun playerDuration(): Long {
        return binding.playerView.getDuration().takeIf { it > 0L } ?: viewModel.videoDurationMs
    }

    // ==================== 业务逻辑 ====================

    private fun updateRangeDisplay() {
        val start = binding.rangeSelector.rangeStart
        val end = binding.rangeSelector.rangeEnd
        // Selector values are fractions of the whole video, so the shown length is their
        // difference times the view model's duration.
        val durationMs = ((end - start) * viewModel.videoDurationMs).toLong()
        binding.tvVideoDuration.text = formatTime(durationMs)
        binding.tvStartTime.text = formatTime((start * viewModel.videoDurationMs).toLong())
        binding.tvEndTime.text = formatTime((end * viewModel.videoDurationMs).toLong())
    }

    private fun cropAndSave() {
        // Cleared only by a Success or Failed state, so a second tap during export is ignored.
        if (isExporting) return
        val duration = playerDuration()
        if (duration <= 0L) {
            showToast("视频未就绪")
            return
        }
        val start = (binding.rangeSelector.rangeStart * duration).toLong()
        val end = (binding.rangeSelector.rangeEnd * duration).toLong()
        // Rejects spans under one second, e.g. 0.10 to 0.12 of 40000 ms gives 4000 to 4800 ms,
        // only 800 ms.
        if ((end - start) < 1000) {
            showToast("选取的时长太短")
            return
        }
        Log.i(TAG, "裁剪范围: ${formatTime(start)} ~ ${formatTime(end)} (${end - start}ms)")
        isExporting = true
        ProgressDialog.instance.onCancel = {
            viewModel.cancelExport()
        }
        ProgressDialog.instance.showSafe(supportFragmentManager)
        ProgressDialog.instance.setTip("裁剪中,请不要锁屏或切换应用")
        viewModel.cropVideo(videoPath, start, end)
    }

    // ==================== 导出状态处理 ====================

    private fun handleExportState(state: ExportState) {
        // Every branch except Progress clears isExporting and closes the dialog; only Success
        // calls setSaved(true).
        when (state) {
            is ExportState.Progress -> {
                ProgressDialog.instance.updateProgress(state.percent)
            }

            is ExportState.Success -> {
                isExporting = false
                setSaved(true)
                ProgressDialog.instance.dismissSafe()
                Log.i(TAG, "裁剪成功: ${state.videoUri}")
                showToast("裁剪完成，已保存到相册")
            }

            is ExportState.Failed -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.e(TAG, "裁剪失败: ${state.msg}")
                showToast(state.msg)
            }
        }
    }

    // ==================== 工具方法 ====================

    private fun formatTime(milliseconds: Long): String {
        // Integer division truncates and minutes are not wrapped into hours, e.g. 125999 ms gives
        // "2:05" and 3725000 ms gives "62:05".
        val totalSeconds = milliseconds / 1000
        val min = totalSeconds / 60
        val sec = totalSeconds % 60
        return String.format("%d:%02d", min, sec)
    }

    companion object {
        private const val TAG = "CuttingDurationActivity"

        /** 帧条宽度 dp */
        private const val FRAME_WIDTH_DP = 60
        /** 帧条最小宽度 dp */
        private const val MIN_FRAME_WIDTH_DP = 30
        /** 刷新间隔 ms */
        private const val REFRESH_INTERVAL = 30L
    }
}
