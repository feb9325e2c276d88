/*
 * Lets the user scrub a video along a strip of thumbnail frames, paint on a frozen paused frame,
 * and export the video with that painted mask. Thumbnails arrive one at a time from the view model
 * and are appended to the strip. A 30ms main-thread loop keeps the strip scrolled to the playback
 * position, sizes the thumbnails once the strip width and frame count are known, and pads the
 * strip by half its width. Touches, scrolls and clicks on the strip map its centre line back to a
 * time and seek the player. A pause schedules a delayed frame capture, and a sequence counter
 * drops stale captures.
 */
package com.talrator.watermark.remove

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talrator.common.ext.dp2px
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.watermark.R
import com.talrator.watermark.databinding.ActivityRemoveVideoBinding
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.vip.UnlockManager

class RemoveVideoActivity : BaseBackActivity<ActivityRemoveVideoBinding, RemoveVideoVM>() {

    companion object {
        private const val TAG = "RemoveVideoActivity"

        /** 期望的帧宽（dp），实际根据时间轴宽度动态计算以铺满屏幕 */
        private const val FRAME_WIDTH_DP = 60

        /** 最小帧宽（dp），防止帧太小看不清 */
        private const val MIN_FRAME_WIDTH_DP = 30

        /** 时间轴滚动同步刷新间隔（ms） */
        private const val REFRESH_INTERVAL = 30L
    }

    /**
     * The path may be null. The player is started only when it is non-null, but extractFrames,
     * captureFrame and exportVideo receive it as it is.
     */
    private val videoPath by lazy {
        intent?.getStringExtra("videoPath")
    }

    /** 播放状态上次读到的值，减少播放按钮重复设置 */
    private var lastPlayingState: Boolean? = null

    /** 每帧实际宽度（px），根据时间轴屏幕宽度动态计算 */
    @Volatile
    private var frameWidthPx: Int = 0

    /** 时间轴宽度是否已完成一次自适应，避免循环更新 */
    private var frameWidthApplied = false

    /** 标记程序化滚动，避免被判定为用户拖动 */
    private var isAutoScrolling = false

    /** 用户是否正在拖动时间轴 */
    private var isUserTouching = false

    /** 拖动前播放器是否在播放；拖动时暂停，松手后恢复 */
    private var wasPlayingBeforeTouch = false

    /** 最近一次真实用户滚动时间，避免松手惯性滚动时被播放器位置立刻顶回 */
    private var lastUserScrollTime = 0L

    /** 最近一次滑动预览 seek 的时间，避免拖动时每次滚动都连续 seekTo */
    private var lastPreviewSeekTime = 0L

    /** 拖动松手后延迟恢复播放，给用户预览一小段时长 */
    private val resumeRunnable = Runnable {
        // The timeline has come to rest, and a fling's last scrolls may have been throttled, so
        // a paused player is first seeked to where it stopped. Resume happens only if the player
        // was playing before the drag and has not already restarted.
        if (!binding.playerView.isPlaying()) seekToCenter()
        if (wasPlayingBeforeTouch && !binding.playerView.isPlaying()) {
            binding.playerView.resume()
        }
    }

    /** 是否正在导出 */
    private var isExporting = false

    /** 捕获定格帧的延时任务，暂停后稍等再截帧，避免拿到过渡画面 */
    private val captureFrameRunnable = Runnable { captureCurrentFrame() }

    /** 捕获序号：每次准备发起截帧时 +1，回调到来时比对，落后的（旧）回调直接丢弃 */
    private var captureSeq = 0

    /**
     * Drives the refresh loop on the main looper. onDestroy removes every pending message, which
     * is the only point where the loop stops.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * Each tick scrolls with the current frameWidthPx before the width may be recalculated, then
     * re-posts itself. The loop therefore runs every 30ms for the whole life of the screen.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateTimelineScroll()
            updateFrameWidthIfReady()
            ensureTimelinePadding()
            progressHandler.postDelayed(this, REFRESH_INTERVAL)
        }
    }

    override fun initView() {
        Log.i(TAG, "initView: videoPath=$videoPath")

        // 先给个初始帧宽，让时间轴开始滚动；frameCount 到达后由 updateFrameWidthIfReady 覆盖
        if (frameWidthPx <= 0) {
            // For example, at density 3 this gives 180px. updateFrameWidthIfReady replaces it once
            // the strip has a width.
            frameWidthPx = (FRAME_WIDTH_DP * resources.displayMetrics.density).toInt()
        }

        val exportTextView = TextView(this@RemoveVideoActivity).apply {
            text = "导出"
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12.dp2px.toFloat()
                setColor(Color.parseColor("#4F82FF"))
            }
            setPadding(8.dp2px, 4.dp2px, 8.dp2px, 4.dp2px)
            textSize = 12f
            setTextColor(Color.WHITE)
        }
        // The first callback shows an ad and runs the export inside UnlockManager.doUnlock. The
        // second goes back.
        binding.titleBar.addListener({
            AdUtils.instance.insertAdManager.show()
            UnlockManager.doUnlock {
                AdUtils.instance.insertAdManager.show()
                startExport()
                setSaved(true)
            }
        }, {
            this@RemoveVideoActivity.onBackPressed()
        })
        binding.titleBar.addRightView(exportTextView)

        binding.playerView.apply {
            bindLifecycle(this@RemoveVideoActivity)
            // 隐藏播放器内置的居中播放按钮，避免与 ivPlayerState 重叠
            hidePlayButton()
            videoPath?.let { play(it) }
        }

        // 播放/暂停按钮：点击切换播放器状态，并立即同步图标。
        binding.ivPlayerState.setOnClickListener {
            binding.playerView.togglePlay()
            updatePlayIcon()
        }

        // 时间轴点击：点到哪儿，播放头就跳到时间轴中线对应的位置（中线不动、时间轴对准它）。
        setupTimelineTouch()

        // Extraction starts before the loop is posted, so early ticks see a frame count of zero
        // and return without scrolling or resizing.
        viewModel.extractFrames(videoPath)
        progressHandler.post(progressRunnable)
        // 进入页面即展示插页广告
        AdUtils.instance.insertAdManager.show()
    }

    override fun initObserver() {
        viewModel.frameData.observe(this) { data ->
            Log.i(TAG, "收到第 ${data.index} 帧, bitmap=${if (data.bitmap != null) "非空" else "null"}")
            addFrameItem(data.index, data.bitmap)
        }
        viewModel.errorMsg.observe(this) { msg ->
            Log.e(TAG, "提取帧失败: $msg")
        }
        viewModel.exportState.observe(this) { state ->
            handleExportState(state)
        }
    }

    /**
     * Pending refresh, resume and capture tasks are removed so none of them run after the screen
     * is destroyed.
     */
    override fun onDestroy() {
        progressHandler.removeCallbacksAndMessages(null)
        binding.hsvTimeline.removeCallbacks(resumeRunnable)
        binding.maskView.removeCallbacks(captureFrameRunnable)
        ProgressDialog.instance.dismissSafe()
        super.onDestroy()
    }

    /**
     * 播放状态变化回调：
     * - 播放中：撤销待执行的截帧、隐藏蒙层，恢复画面自然播放；
     * - 暂停：稍后把当前帧截出来铺成蒙层，画面就定格在暂停位置。
     */
    private fun onPlayingStateChanged(isPlaying: Boolean) {
        if (isPlaying) {
            binding.maskView.removeCallbacks(captureFrameRunnable)
            binding.maskView.visibility = View.GONE
        } else {
            scheduleCaptureFrame()
        }
    }

    /** 延时 300ms 再截帧，给 seekTo 一点时间完成渲染，避免拿到过渡/黑帧 */
    private fun scheduleCaptureFrame() {
        if (isExporting) return
        // Removing before posting debounces the request: several pauses or seeks within 300ms lead
        // to a single capture, 300ms after the last one.
        binding.maskView.removeCallbacks(captureFrameRunnable)
        binding.maskView.postDelayed(captureFrameRunnable, 300L)
    }

    /** 捕获当前帧为蒙层底图。必须播放器已暂停，否则到回调时画面可能还在过渡。 */
    private fun captureCurrentFrame() {
        if (binding.playerView.isPlaying() || isExporting) return
        // For example, capture 1 is requested, then a seek requests capture 2. When capture 1's
        // bitmap arrives, 1 != 2, so it is dropped.
        val seq = ++captureSeq
        val pos = binding.playerView.getCurrentPosition()
        Log.i(TAG, "捕获定格帧, position=${pos}ms, seq=$seq")
        viewModel.captureFrame(videoPath, pos) { bitmap ->
            // 已被更新的捕获覆盖，或播放器已重新开始播放 → 丢弃
            if (seq != captureSeq || binding.playerView.isPlaying() || isExporting) {
                Log.w(TAG, "丢弃过期定格帧, seq=$seq")
                return@captureFrame
            }
            if (bitmap == null) {
                Log.e(TAG, "定格帧捕获失败, position=$pos")
                return@captureFrame
            }
            Log.i(TAG, "定格帧捕获成功, position=$pos, size=${bitmap.width}x${bitmap.height}")
            // The mask view is shown only for a paused, non-exporting player, and it is hidden
            // again as soon as playback resumes.
            binding.maskView.setImage(bitmap)
            binding.maskView.visibility = View.VISIBLE
        }
    }

    /** 开始导出：把涂抹蒙版和视频交给 ViewModel 导出 */
    fun startExport() {
        // Repeated taps on export while one is running are ignored.
        if (isExporting) return
        val mask = binding.maskView.maskBitmap
        if (mask == null) {
            showToast("请先暂停视频，在画面上涂抹需要模糊的区域")
            return
        }
        isExporting = true
        // Painting is blocked during the export, and isExporting also stops new frame captures
        // from replacing the mask image. Both the Success and Failed states undo this.
        binding.maskView.isEnabled = false
        ProgressDialog.instance.onCancel = {
            viewModel.cancelExport()
        }
        ProgressDialog.instance.showSafe(supportFragmentManager)
        Log.i(TAG, "开始导出视频, mask=${mask.width}x${mask.height}")
        viewModel.exportVideo(videoPath, mask)
    }

    /** 渲染导出状态：更新进度 / 成功提示 / 失败提示 */
    private fun handleExportState(state: ExportState) {
        when (state) {
            is ExportState.Progress -> ProgressDialog.instance.updateProgress(state.percent)
            is ExportState.Success -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                binding.maskView.isEnabled = true
                Log.i(TAG, "导出成功: ${state.videoUri}")
                showToast("导出完成，已保存到相册")
            }
            is ExportState.Failed -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                binding.maskView.isEnabled = true
                Log.e(TAG, "导出失败: ${state.msg}")
                showToast(state.msg)
            }
        }
    }

    /** 时间轴有宽度后铺满屏幕：帧宽 = 时间轴宽 / (总帧数 / 2)，且不小于最小帧宽。 */
    private fun updateFrameWidthIfReady() {
        // The width is applied once. Frames added later pick up frameWidthPx in addFrameItem
        // instead.
        if (frameWidthApplied) return
        val width = binding.hsvTimeline.width
        val total = viewModel.getFrameCount()
        if (width <= 0 || total <= 0) return

        frameWidthApplied = true
        // For example, width 1080 and 20 frames give 1080*2/20 = 108px, so the strip content is
        // about two strip widths long. With 60 frames the result is 36px, which is lifted to 90px
        // at density 3.
        frameWidthPx = maxOf((MIN_FRAME_WIDTH_DP * resources.displayMetrics.density).toInt(), width * 2 / total)

        ensureTimelinePadding()

        var childIndex = 0
        // Resizes the thumbnails that were added before the width was known.
        while (childIndex < binding.llTimeline.childCount) {
            binding.llTimeline.getChildAt(childIndex).layoutParams?.apply {
                this.width = frameWidthPx
            }
            childIndex++
        }

        Log.i(TAG, "帧宽自适应完成: frameWidthPx=$frameWidthPx, frameCount=$total")
    }

    /**
     * 时间轴左右留白 = 半屏宽，让首尾帧也能真正滚动到中线位置。
     */
    private fun ensureTimelinePadding() {
        // For example, a 1080px strip gets 540px on each side, so at scrollX 0 the first frame's
        // left edge sits on the centre line. The inequality check keeps the loop from calling
        // setPadding on every tick.
        val half = binding.hsvTimeline.width / 2
        if (half > 0 && binding.llTimeline.paddingStart != half) {
            binding.llTimeline.setPadding(half, 0, half, 0)
        }
    }

    /** 动态添加一帧到时间轴 */
    private fun addFrameItem(index: Int, bitmap: Bitmap?) {
        Log.i(TAG, "addFrameItem index=$index, bitmap=${if (bitmap != null) "${bitmap.width}x${bitmap.height}" else "null"}")
        // Passing the parent without attaching gives the item the strip's layout params, so its
        // width can be set before addView.
        val view = layoutInflater.inflate(R.layout.list_item_video_frame, binding.llTimeline, false)
        view.layoutParams?.width = frameWidthPx
        val ivFrame = view.findViewById<ImageView>(R.id.ivFrame)
        ivFrame.setImageBitmap(bitmap)
        val tvTime = view.findViewById<TextView>(R.id.tvFrameTime)
        // For example, index 5 with a 2000ms interval is labelled "00:10".
        tvTime.text = formatTime(index * viewModel.getFrameIntervalMs())
        binding.llTimeline.addView(view)
        Log.i(TAG, "时间轴子项数量=${binding.llTimeline.childCount}")
    }

    /**
     * 播放进度驱动时间轴滚动：只在播放中驱动；
     * 用户拖动中或刚拖动过（800ms 内）时不强制滚动。
     */
    private fun updateTimelineScroll() {
        // The icon sync, and through it the pause capture, runs on every tick before any of the
        // early returns below, even while dragging.
        updatePlayIcon()
        if (isUserTouching) return
        if (SystemClock.uptimeMillis() - lastUserScrollTime < 800L) return
        // 不在播放时不驱动
        if (!binding.playerView.isPlaying()) return
        val dur = playerDuration()
        if (dur <= 0L) return
        val cur = binding.playerView.getCurrentPosition()
        if (cur < 0L) return
        // The content length comes from the expected frame count, not from the children added so
        // far, so the mapping stays fixed while thumbnails are still arriving.
        val totalContent = viewModel.getFrameCount() * frameWidthPx
        if (totalContent <= 0) return
        // This is the inverse of seekToCenter. Because the padding equals half the strip width,
        // this scrollX puts the current time on the centre line.
        val targetScroll = (cur.toFloat() / dur * totalContent).toInt()
            .coerceIn(0, totalContent)
        // The scroll callback consumes this flag, so the next scroll change is not treated as a
        // user drag.
        isAutoScrolling = true
        binding.hsvTimeline.scrollTo(targetScroll, 0)
    }

    /**
     * 时间轴手势：
     * - 按下：记录播放状态；
     * - 松手：解除拖动标记、发起 seek，并安排一个延迟 Runnable 在 500ms 后恢复播放；
     * - onScroll：用户拖动时暂停播放，并节流地按中线位置预览 seek；
     * - onClick（单点）：直接在中线对应位置 seek。
     */
    private fun setupTimelineTouch() {
        binding.hsvTimeline.setOnTouchListener { _, event ->
            when (event.action) {
                android.view.MotionEvent.ACTION_DOWN -> {
                    // 按下：标记拖动中，记录拖动前是否在播放。
                    isUserTouching = true
                    wasPlayingBeforeTouch = binding.playerView.isPlaying()
                }
                android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_CANCEL -> {
                    isUserTouching = false
                    // 记录最近一次用户滚动时间
                    lastUserScrollTime = SystemClock.uptimeMillis()
                    // 松手后按中线落点定位。
                    seekToCenter()
                    // 拖动前若在播放，松手后自动恢复。
                    scheduleResumeAfterScroll()
                }
            }
            // Returning false leaves normal scrolling, flinging and clicking to the scroll view.
            false
        }
        // 用户拖动时跟随预览 seek，但做节流，避免高帧率/完整视频 seek 卡顿。
        binding.hsvTimeline.setOnScrollChangeListener { _, _, _, _, _ ->
            if (isAutoScrolling) {
                isAutoScrolling = false
            } else {
                // The player is paused only when the drag began during playback. resumeRunnable
                // uses the same flag to resume it.
                if (wasPlayingBeforeTouch && binding.playerView.isPlaying()) {
                    // 拖动时先暂停。
                    binding.playerView.pause()
                }
                lastUserScrollTime = SystemClock.uptimeMillis()
                // Every user scroll, including fling scrolls after release, pushes the resume
                // back, so it fires 500ms after the last scroll.
                scheduleResumeAfterScroll()
                seekToCenterPreview()
            }
        }
        binding.hsvTimeline.setOnClickListener {
            seekToCenter()
        }
    }

    /** 拖动停止 500ms 后自动恢复播放（若拖动前在播放）。 */
    private fun scheduleResumeAfterScroll() {
        binding.hsvTimeline.removeCallbacks(resumeRunnable)
        binding.hsvTimeline.postDelayed(resumeRunnable, 500L)
    }

    /** 拖动预览节流；最终位置由松手时及停稳后（resumeRunnable）的 seek 落定。 */
    private fun seekToCenterPreview() {
        val now = SystemClock.uptimeMillis()
        // At most one preview seek every 80ms. The seeks on ACTION_UP and in resumeRunnable set
        // the final position.
        if (now - lastPreviewSeekTime < 80L) return
        lastPreviewSeekTime = now
        seekToCenter()
    }

    /** 把「时间轴水平中线」映射回播放位置并 seek——时间轴右/左滚 = 看后方/前方。 */
    private fun seekToCenter() {
        val dur = playerDuration()
        if (dur <= 0L || frameWidthPx <= 0) return
        val totalContent = viewModel.getFrameCount() * frameWidthPx
        if (totalContent <= 0) return
        // The offset under the centre line is divided by the content length and scaled by the
        // duration. For example, with scrollX 540, width 1080, padding 540, 20×108 = 2160px and
        // 60000ms, the result is 540/2160×60000 = 15000ms.
        val seekTo = ((binding.hsvTimeline.scrollX + binding.hsvTimeline.width / 2f - binding.llTimeline.paddingStart) / totalContent * dur).toLong().coerceIn(0L, dur)
        val cur = binding.playerView.getCurrentPosition()
        // seek 前后差 < 80ms 时不 seek
        if (kotlin.math.abs(seekTo - cur) < 80L) return
        Log.i(TAG, "时间轴联动 seek: ${cur}ms -> ${seekTo}ms")
        binding.playerView.seekTo(seekTo)
        // 跳转后延时抓一帧作静态预览。
        scheduleCaptureFrame()
    }

    private fun playerDuration(): Long {
        // A duration of zero or less from the player, for example before it is prepared, falls
        // back to the duration known to the view model.
        val d = binding.playerView.getDuration()
        return if (d > 0L) d else viewModel.getVideoDurationMs()
    }

    /**
     * 按播放器状态同步播放按钮图标，并在状态真的变化时回调 onPlayingStateChanged，
     * 避免每次刷新都触发。
     */
    private fun updatePlayIcon() {
        val playing = binding.playerView.isPlaying()
        // lastPlayingState starts as null, so the first tick always sets the icon. If the player
        // is not yet playing, that first tick also schedules a capture.
        if (lastPlayingState == playing) return
        lastPlayingState = playing
        binding.ivPlayerState.setImageResource(
            if (playing) com.calvafen.mogwlkj.base.R.drawable.ic_remove_player_playing
            else com.calvafen.mogwlkj.base.R.drawable.ic_remove_player_pause
        )
        onPlayingStateChanged(playing)
    }

    private fun formatTime(ms: Long): String {
        // Minutes are not wrapped into hours: 125000ms gives "02:05", and 3725000ms gives "62:05".
        val sec = ms / 1000
        val min = sec / 60
        val remainSec = sec % 60
        return "%02d:%02d".format(min, remainSec)
    }
}
