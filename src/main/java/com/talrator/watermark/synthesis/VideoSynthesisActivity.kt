/*
 * Plays a video above a horizontal strip of extracted frames and lets the user scrub it, add a
 * picked clip at the start or end, or save the result to the gallery through the view model. A
 * main-thread runnable repeats every 30 ms. It moves the strip to match playback and sets the
 * frame width and padding once the views have sizes. Touch and scroll listeners share flags with
 * that loop, so user scrolling suppresses auto-sync, seeks the player and pauses it, and a delayed
 * runnable resumes it. The isExporting and isSaving flags are set when a job starts and read when
 * export states arrive.
 */
package com.talrator.watermark.synthesis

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

import androidx.activity.result.contract.ActivityResultContracts

import com.talrator.common.ext.dp2px
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.watermark.R
import com.talrator.watermark.databinding.ActivityVideoSynthesisBinding
import com.talrator.watermark.remove.ExportState
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.vip.UnlockManager

import kotlin.math.abs

class VideoSynthesisActivity :
    BaseBackActivity<ActivityVideoSynthesisBinding, VideoSynthesisVM>() {

    companion object {
        private const val TAG = "VideoSynthesisActivity"
        private const val THEME_COLOR = "#4F82FF"
        /**
         * Starting frame width before the timeline is measured; updateFrameWidthIfReady replaces
         * it once the frame count is known.
         */
        private const val FRAME_WIDTH_DP = 60
        private const val MIN_FRAME_WIDTH_DP = 30
        /**
         * Delay in milliseconds between runs of progressRunnable.
         */
        private const val REFRESH_INTERVAL = 30L
    }

    private enum class PickType {
        START, END
    }

    /**
     * Read once from the intent; currentVideoPath takes over after a synthesis replaces the video.
     */
    private val videoPath: String? by lazy { intent?.getStringExtra("videoPath") }

    private var isUserTouching = false
    /**
     * Set just before a programmatic scroll so the scroll listener can tell that scroll apart from
     * a user scroll; the listener clears it on the next scroll change.
     */
    private var isAutoScrolling = false
    private var currentVideoPath: String? = null
    /**
     * Makes the adaptive width run once per set of frames; updatePlayerAndFrames resets it when a
     * new video is loaded.
     */
    private var frameWidthApplied = false
    @Volatile
    private var frameWidthPx: Int = 0
    /**
     * Recorded on ACTION_DOWN so that scrolling pauses, and resumeRunnable restarts, only a video
     * that was playing when the touch began.
     */
    private var wasPlayingBeforeTouch = false
    private var lastPreviewSeekTime = 0L
    /**
     * Auto-sync stays off for 800 ms after this time, so the strip does not jump back while a
     * fling settles.
     */
    private var lastUserScrollTime = 0L
    /**
     * Blocks a second synthesis or save while one runs; isSaving tells the Success branch whether
     * to reload the player.
     */
    private var isExporting = false
    private var isSaving = false

    /**
     * Posted on hsvTimeline 500 ms after the last scroll; it does nothing if playback already
     * resumed.
     */
    private val resumeRunnable = Runnable {
        if (wasPlayingBeforeTouch && !binding.playerView.isPlaying()) {
            binding.playerView.resume()
        }
    }

    private val progressHandler = Handler(Looper.getMainLooper())

    // Periodically syncs the timeline with playback and lays it out once sizes are known
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateTimelineScroll()
            updateFrameWidthIfReady()
            ensureTimelinePadding()
            // Reschedules itself, so the loop stops only when onDestroy clears the handler.
            progressHandler.postDelayed(this, REFRESH_INTERVAL)
        }
    }

    /**
     * The GetContent result carries only a URI, so this remembers which button opened the picker.
     */
    private var pendingPickType: PickType? = null

    private val videoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        val path = uri?.toString()
        val type = pendingPickType
        // Cleared before use so that a later result cannot reuse a stale type.
        pendingPickType = null
        // A cancelled pick gives a null URI and is dropped without starting a job.
        if (path.isNullOrEmpty() || type == null) return@registerForActivityResult
        startSynthesis(path, type == PickType.START)
    }

    override fun initView() {
        Log.i(TAG, "initView: videoPath=$videoPath")
        currentVideoPath = videoPath
        if (frameWidthPx <= 0) {
            // Converts dp to pixels; at density 3.0 this gives 180 px.
            frameWidthPx = (FRAME_WIDTH_DP * resources.displayMetrics.density).toInt()
        }

        val tvSave = TextView(this).apply {
            text = "保存"
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12.dp2px.toFloat()
                setColor(Color.parseColor(THEME_COLOR))
            }
            background = bg
            setPadding(8.dp2px, 4.dp2px, 8.dp2px, 4.dp2px)
            textSize = 12f
            setTextColor(Color.WHITE)
        }
        binding.titleBar.addListener({
            Log.i(TAG, "点击保存按钮")
            AdUtils.getInstance().getInsertAdManager().show()
            // startSave and setSaved run only inside the unlock callback, after the interstitial
            // is shown.
            UnlockManager.doUnlock {
                Log.i(TAG, "解锁回调执行，开始保存")
                startSave()
                setSaved(true)
            }
        }) {
            onBackPressed()
        }
        binding.titleBar.addRightView(tvSave)

        binding.playerView.apply {
            bindLifecycle(this@VideoSynthesisActivity)
            hidePlayButton()
            videoPath?.let { play(it) }
        }

        binding.ivAddStart.onClick {
            pendingPickType = PickType.START
            videoPickerLauncher.launch("video/*")
        }
        binding.ivAddEnd.onClick {
            pendingPickType = PickType.END
            videoPickerLauncher.launch("video/*")
        }

        setupTimelineTouch()
        // Frames arrive one at a time through the frameData observer, which appends them to the
        // strip.
        viewModel.extractFrames(videoPath)
        progressHandler.post(progressRunnable)

        AdUtils.getInstance().getInsertAdManager().show()
    }

    override fun initObserver() {
        viewModel.frameData.observe(this) { data ->
            addFrameItem(data.index, data.bitmap)
        }
        viewModel.errorMsg.observe(this) { msg ->
            Log.e(TAG, "提取帧失败: $msg")
        }
        viewModel.exportState.observe(this) { state ->
            handleExportState(state)
        }
    }

    override fun onDestroy() {
        // Stops the progressRunnable loop; resumeRunnable sits on the view's queue, so it is
        // removed on the next line.
        progressHandler.removeCallbacksAndMessages(null)
        binding.hsvTimeline.removeCallbacks(resumeRunnable)
        ProgressDialog.instance.dismissSafe()
        super.onDestroy()
    }

    private fun startSynthesis(addPath: String, isHead: Boolean) {
        if (isExporting) {
            showToast("正在处理中，请稍候")
            return
        }

        val mainPath = currentVideoPath
        if (mainPath.isNullOrEmpty()) {
            showToast("当前视频不存在")
            return
        }

        isExporting = true
        // With isSaving false, a Success result is treated as a new video to play.
        isSaving = false
        ProgressDialog.instance.setTip(
            if (isHead) "正在合成片头视频，请不要锁屏或切换应用"
            else "正在合成片尾视频，请不要锁屏或切换应用"
        )
        // Cancelling goes to the view model; the outcome still comes back through exportState.
        ProgressDialog.instance.onCancel = { viewModel.cancelExport() }
        ProgressDialog.instance.showSafe(supportFragmentManager)

        Log.i(TAG, "开始合成: main=$mainPath, add=$addPath, isHead=$isHead")
        viewModel.synthesize(mainPath, addPath, isHead)
    }

    fun startSave() {
        if (isExporting) {
            showToast("正在处理中，请稍候")
            return
        }

        val srcPath = currentVideoPath
        if (srcPath.isNullOrEmpty()) {
            showToast("当前视频不存在")
            return
        }

        isExporting = true
        isSaving = true
        ProgressDialog.instance.setTip("正在保存到相册")
        ProgressDialog.instance.onCancel = { viewModel.cancelExport() }
        ProgressDialog.instance.showSafe(supportFragmentManager)

        Log.i(TAG, "保存到相册: $srcPath")
        viewModel.saveToGallery(srcPath)
    }

    private fun handleExportState(state: ExportState) {
        when (state) {
            is ExportState.Progress -> {
                ProgressDialog.instance.updateProgress(state.percent)
            }
            is ExportState.Success -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                // Progress leaves the flags alone; only Success and Failed clear isExporting and
                // close the dialog.
                if (isSaving) {
                    Log.i(TAG, "保存成功: ${state.videoUri}")
                    showToast("已保存到相册")
                } else {
                    Log.i(TAG, "合成成功: ${state.videoUri}")
                    // The synthesized output becomes the source for any later synthesis or save.
                    currentVideoPath = state.videoUri
                    updatePlayerAndFrames()
                }
            }
            is ExportState.Failed -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.e(TAG, "操作失败: ${state.msg}")
                showToast(state.msg)
            }
        }
    }

    private fun updatePlayerAndFrames() {
        val path = currentVideoPath ?: return
        val playUrl = if (path.startsWith("content://") || path.startsWith("file://")) path else "file://$path"
        binding.playerView.play(playUrl)

        binding.llTimeline.removeAllViews()
        // With the strip emptied and this flag reset, the next tick recomputes the width for the
        // new frame count.
        frameWidthApplied = false
        binding.hsvTimeline.scrollTo(0, 0)
        viewModel.extractFrames(path)
    }

    private fun updateFrameWidthIfReady() {
        if (frameWidthApplied) return
        val timelineWidth = binding.hsvTimeline.width
        val frameCount = viewModel.getFrameCount()
        if (timelineWidth <= 0 || frameCount <= 0) return
        frameWidthApplied = true
        // Makes the whole strip about twice the visible width. For example, 1080 px and 36 frames
        // give 60 px each, but at density 3.0 the 90 px minimum wins.
        val visibleFrameWidth = timelineWidth * 2 / frameCount
        val minWidthPx = (MIN_FRAME_WIDTH_DP * resources.displayMetrics.density).toInt()
        frameWidthPx = maxOf(minWidthPx, visibleFrameWidth)
        ensureTimelinePadding()
        // Frames added before the width was known used the old width, so they are resized here.
        for (i in 0 until binding.llTimeline.childCount) {
            binding.llTimeline.getChildAt(i).layoutParams?.width = frameWidthPx
        }
        Log.i(TAG, "帧宽自适应完成: frameWidthPx=$frameWidthPx, frameCount=$frameCount")
    }

    // Half-width padding on both sides lets the first and last frame reach the center line
    private fun ensureTimelinePadding() {
        val halfWidth = binding.hsvTimeline.width / 2
        if (halfWidth <= 0) return
        if (binding.llTimeline.paddingStart != halfWidth) {
            binding.llTimeline.setPadding(halfWidth, 0, halfWidth, 0)
        }
    }

    private fun addFrameItem(index: Int, bitmap: Bitmap) {
        val view = layoutInflater.inflate(R.layout.list_item_video_frame, binding.llTimeline, false)
        // Uses whatever width is current; the label is the frame index times the extraction
        // interval.
        view.layoutParams?.width = frameWidthPx
        view.findViewById<ImageView>(R.id.ivFrame).setImageBitmap(bitmap)
        view.findViewById<TextView>(R.id.tvFrameTime).text = formatTime(index * viewModel.getFrameIntervalMs())
        binding.llTimeline.addView(view)
    }

    private fun updateTimelineScroll() {
        if (isUserTouching) return
        if (SystemClock.uptimeMillis() - lastUserScrollTime < 800) return
        if (!binding.playerView.isPlaying()) return
        val durationMs = playerDuration()
        if (durationMs <= 0) return
        val progress = binding.playerView.getCurrentPosition()
        if (progress < 0) return
        val contentWidth = viewModel.getFrameCount() * frameWidthPx
        if (contentWidth <= 0) return
        // For example, 5000 of 20000 ms across 2000 px of content gives a scroll of 500 px.
        // Because the padding is half the view width, that puts content x 500 under the center
        // line.
        val targetScroll = ((progress.toFloat() / durationMs) * contentWidth).toInt()
            .coerceIn(0, contentWidth)
        isAutoScrolling = true
        binding.hsvTimeline.scrollTo(targetScroll, 0)
    }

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
            // Returning false leaves scrolling and flinging to the HorizontalScrollView itself.
            false
        }
        binding.hsvTimeline.setOnScrollChangeListener { _, _, _, _, _ ->
            // Scrolls triggered by playback sync are ignored once
            if (isAutoScrolling) {
                isAutoScrolling = false
            } else {
                // A fling keeps scrolling after ACTION_UP, so this can pause playback again after
                // the touch ends.
                if (wasPlayingBeforeTouch && binding.playerView.isPlaying()) {
                    binding.playerView.pause()
                }
                lastUserScrollTime = SystemClock.uptimeMillis()
                scheduleResumeAfterScroll()
                // Throttled to one seek per 80 ms while scrolling.
                seekToCenterPreview()
            }
        }
        binding.hsvTimeline.setOnClickListener { seekToCenter() }
    }

    private fun scheduleResumeAfterScroll() {
        // Removing before posting keeps one pending resume, so playback restarts 500 ms after the
        // last scroll event.
        binding.hsvTimeline.removeCallbacks(resumeRunnable)
        binding.hsvTimeline.postDelayed(resumeRunnable, 500)
    }

    private fun seekToCenterPreview() {
        val now = SystemClock.uptimeMillis()
        if (now - lastPreviewSeekTime < 80) return
        lastPreviewSeekTime = now
        seekToCenter()
    }

    // Seeks the player to the position under the timeline's center line
    private fun seekToCenter() {
        val durationMs = playerDuration()
        if (durationMs <= 0 || frameWidthPx <= 0) return
        val contentWidth = viewModel.getFrameCount() * frameWidthPx
        if (contentWidth <= 0) return
        val centerX = binding.hsvTimeline.scrollX + binding.hsvTimeline.width / 2f
        // Subtracting the start padding turns the center point into a content offset; with padding
        // equal to half the width, this equals scrollX.
        val adjustedCenterX = centerX - binding.llTimeline.paddingStart
        val progress = (adjustedCenterX / contentWidth) * durationMs
        val targetPos = progress.toLong().coerceIn(0, durationMs)
        // Skips seeks within 80 ms of the current position, so repeated seeks do not stall the
        // player.
        if (abs(targetPos - binding.playerView.getCurrentPosition()) < 80) return
        binding.playerView.seekTo(targetPos)
    }

    private fun playerDuration(): Long {
        val d = binding.playerView.getDuration()
        // Falls back to the view model's duration until the player reports one.
        return if (d > 0) d else viewModel.getVideoDurationMs()
    }

    private fun formatTime(timeMs: Long): String {
        val seconds = timeMs / 1000
        // For example, 125000 ms prints 02:05; minutes do not wrap at an hour, so 3700 s prints
        // 61:40.
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
