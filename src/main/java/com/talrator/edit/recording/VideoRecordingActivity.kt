/*
 * Plays a video while the user records voice segments over it, shows extracted frames as a
 * scrolling timeline with masks over recorded ranges, and exports the result. The view model
 * supplies frames, segments, recording state and export state through the observers set in
 * initObserver, and this activity renders them and forwards taps. A 30 ms main-thread loop,
 * started at the end of initView, keeps the frame width, padding, scroll position, play icon and
 * live recording mask current. Touching the timeline pauses playback and may seek to the time
 * under the centre indicator, and playback resumes 800 ms after release unless the timeline is
 * touched again.
 */
package com.talrator.edit.recording

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.hjq.permissions.permission.PermissionLists
import com.talrator.common.ext.dp2px
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.permission.PermissionHelper
import com.talrator.common.util.AdUtils
import com.talrator.edit.R
import com.talrator.edit.cutting.ExportState
import com.talrator.edit.databinding.ActivityVideoRecordingBinding
import com.talrator.edit.databinding.ItemRecordingFrameBinding
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.vip.UnlockManager

/**
 * 视频录音剪辑页
 *
 * 在视频播放过程中，点击开始/暂停录音；录音段落在时间轴上以遮罩显示。
 */
class VideoRecordingActivity : BaseBackActivity<ActivityVideoRecordingBinding, VideoRecordingVM>() {

    /**
     * Set by exportVideo and cleared only by a Success or Failed export state, so taps on export
     * while a run is pending return early.
     */
    private var isExporting = false

    /**
     * Read once from the intent; when absent, nothing is played and extractFrames receives null.
     */
    private val videoPath: String? by lazy { intent?.getStringExtra("videoPath") }

    /** 时间轴每帧的实际像素宽度 */
    @Volatile
    private var frameWidthPx = 0

    /** 程序驱动时间轴滚动中，区分用户触摸 */
    private var isAutoScrolling = false
    /**
     * While true, updateTimelineScroll does nothing, so the program never fights a finger on the
     * timeline.
     */
    private var isUserTouching = false
    /**
     * Uptime of the last ACTION_MOVE; used both for the 800 ms fling guard in updateTimelineScroll
     * and the 150 ms seek check on release.
     */
    private var lastUserScrollTime = 0L

    /** 触摸前播放状态，松开后跳转并恢复播放 */
    private var wasPlayingBeforeTouch = false

    /** 延时恢复播放：触摸前在播放且当前未播放时恢复 */
    private val resumeRunnable = Runnable {
        // Resumes only if playback was running at ACTION_DOWN and is still stopped, so a video the
        // user had paused stays paused.
        if (wasPlayingBeforeTouch && !binding.playerView.isPlaying()) {
            binding.playerView.resume()
        }
    }

    /**
     * Bound to the main looper so the loop can touch views directly; onDestroy clears all its
     * callbacks, which is the only way the loop stops.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    private val progressRunnable = object : Runnable {
        override fun run() {
            // Width is refreshed first so padding, scrolling and the live mask below all use the
            // same frameWidthPx in this tick.
            updateFrameWidth()
            ensureTimelinePadding()
            updateTimelineScroll()
            updatePlayIcon()
            updateLiveRecordMask()
            // Reschedules itself every REFRESH_INTERVAL ms with no end condition of its own.
            progressHandler.postDelayed(this, REFRESH_INTERVAL)
        }
    }

    // 上次刷新实时录音遮罩时的帧下标（帧下标变化时才刷新）
    private var lastLiveMaskFrame = -1

    override fun initView() {
        Log.i(TAG, "initView: videoPath=$videoPath")

        // Provisional width used before the timeline is measured, for example 60 dp is 180 px at
        // density 3; updateFrameWidth replaces it once the viewport width and frame count are
        // known.
        if (frameWidthPx <= 0) frameWidthPx = (FRAME_WIDTH_DP * resources.displayMetrics.density).toInt()

        // 标题栏：返回 + 导出按钮
        val exportView = TextView(this).apply {
            text = "导出"
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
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
        // The first callback is the export action: it shows an interstitial, then runs the export
        // inside the unlock callback; the second handles back.
        binding.titleBar.addListener({
            AdUtils.getInstance().insertAdManager.show()
            UnlockManager.doUnlock {
                setSaved(true)
                exportVideo()
            }
        }, { onBackPressed() })
        binding.titleBar.addRightView(exportView)

        // 绑定播放器
        binding.playerView.bindLifecycle(this)
        binding.playerView.hidePlayButton()
        videoPath?.let { binding.playerView.play(it) }
        binding.ivPlayerState.onClick { binding.playerView.togglePlay() }

        // 录音开始/暂停
        binding.ivRecord.onClick {
            // Permission is checked on every tap and the callback runs only when granted, so a
            // denial leaves the recording state unchanged.
            requestRecordPermission {
                if (viewModel.isRecording.value == true) {
                    // The current playback position becomes the end time of the segment being
                    // closed.
                    viewModel.stopRecording(binding.playerView.getCurrentPosition())
                } else {
                    // Playback is resumed before recording starts so the live mask grows from the
                    // start position as the video advances.
                    if (!binding.playerView.isPlaying()) binding.playerView.resume()
                    viewModel.startRecording(binding.playerView.getCurrentPosition())
                }
            }
        }

        // 撤销上一段
        binding.tvRevoke.onClick {
            viewModel.revokeLastSegment()
        }

        // 时间轴触摸跳转
        setupTimelineTouch()

        // 提取视频帧（addFrameItem 内部按当前录音段落绘制遮罩）
        viewModel.extractFrames(videoPath)

        // Starts the refresh loop that runs until onDestroy.
        progressHandler.post(progressRunnable)
        AdUtils.getInstance().insertAdManager.show()
    }

    override fun initObserver() {
        // 视频时长就绪后刷新帧宽
        viewModel.durationReady.observe(this) { duration ->
            Log.i(TAG, "视频时长就绪: ${duration}ms")
            // Retries the width computation, which returns early while the viewport is unmeasured
            // or frameCount is zero.
            updateFrameWidth()
        }

        // 单帧提取完成，动态添加到时间轴
        viewModel.frameData.observe(this) { data ->
            addFrameItem(data.index, data.bitmap)
        }

        // 全部帧提取完成
        viewModel.extractDone.observe(this) { count ->
            if (count <= 0) {
                // A count of zero or less means no frame reached the timeline.
                showToast("提取视频帧失败，请换个视频试试")
            }
        }

        // 录音段变化：重绘所有帧的遮罩状态
        viewModel.recordSegments.observe(this) { segments ->
            refreshRecordMasks(segments)
        }

        // 录音开始/暂停状态 -> 按钮图标
        viewModel.isRecording.observe(this) { recording ->
            binding.ivRecord.setImageResource(
                if (recording) R.drawable.ic_record_pause else R.drawable.ic_record_start
            )
            // The toast appears only on the transition into recording, not when it stops.
            if (recording) {
                showToast("录音中，再点一次结束")
            }
        }

        // 错误提示
        viewModel.errorMsg.observe(this) { msg ->
            if (msg.isNotBlank()) showToast(msg)
        }

        // 导出进度 / 结果
        viewModel.exportState.observe(this) { state -> handleExportState(state) }
    }

    override fun onDestroy() {
        // Stops the refresh loop before the views go away.
        progressHandler.removeCallbacksAndMessages(null)
        // Drops a resume still pending from the last touch release.
        binding.hsvTimeline.removeCallbacks(resumeRunnable)
        ProgressDialog.instance.dismissSafe()
        super.onDestroy()
    }

    /************************** 麦克风权限申请 **************************/

    private fun requestRecordPermission(onGranted: () -> Unit) {
        // Every tap funnels through this request; the false flag and the message are passed
        // through to PermissionHelper as they stand.
        val perms = PermissionLists.getRecordAudioPermission()
        PermissionHelper.request(
            "需要获取麦克风权限",
            false,
            perms,
        ) { granted ->
            if (granted) onGranted()
        }
    }

    /************************** 时间轴帧布局 **************************/

    /**
     * 按 HorizontalScrollView 宽度计算帧宽（两倍宽度均分给各帧，下限 MIN_FRAME_WIDTH_DP），
     * 并同步到时间轴上已有的帧
     */
    private fun updateFrameWidth() {
        // The frames share twice the viewport width, so the content is two screens wide. For
        // example, 1080 px over 20 frames gives 108 px each; the floor of 30 dp is 90 px at
        // density 3.
        val viewportW = binding.hsvTimeline.width
        val count = viewModel.frameCount
        if (viewportW <= 0 || count <= 0) return
        val minPx = (MIN_FRAME_WIDTH_DP * resources.displayMetrics.density).toInt()
        // 按两倍宽度均分，下限 MIN_FRAME_WIDTH_DP
        val newWidth = maxOf(minPx, viewportW * 2 / count)
        // The early return also skips resizing children, which keeps the 30 ms loop from rewriting
        // layout params each tick.
        if (newWidth == frameWidthPx) return  // 帧宽未变，避免无谓的 layoutParams 刷新
        frameWidthPx = newWidth
        ensureTimelinePadding()
        // Only frames already on the timeline are resized here; frames added later take
        // frameWidthPx in addFrameItem.
        for (i in 0..<binding.llTimeline.childCount) {
            binding.llTimeline.getChildAt(i).layoutParams?.width = frameWidthPx
        }
    }

    /**
     * 横向半屏留白：内容多时 HorizontalScrollView 可向两侧滚动，第一帧可对齐中心指示线。
     */
    private fun ensureTimelinePadding() {
        // Half the viewport on each side lets scrollX 0 put the first frame's left edge under the
        // centre indicator, for example 540 px of padding for a 1080 px viewport.
        val half = binding.hsvTimeline.width / 2
        // Comparing first avoids calling setPadding on every loop tick.
        if (half > 0 && binding.llTimeline.paddingStart != half) {
            binding.llTimeline.setPadding(half, 0, half, 0)
        }
    }

    /**
     * 添加一帧到时间轴
     * index 即帧序号，与录音段时间的映射：frameTimeMs = index * frameIntervalMs，且本页与模型统一使用 ms
     */
    private fun addFrameItem(index: Int, bitmap: Bitmap?) {
        val itemBinding = ItemRecordingFrameBinding.inflate(layoutInflater, binding.llTimeline, false)
        itemBinding.ivFrame.setImageBitmap(bitmap)
        itemBinding.root.layoutParams?.width = frameWidthPx

        // 按当前录音段落决策初始遮罩显示状态
        val frameTimeMs = index * viewModel.frameIntervalMs
        val inSegment = (viewModel.recordSegments.value ?: emptyList())
            .any { frameTimeMs >= it.startMs && frameTimeMs < it.endMs }
        itemBinding.vRecordMask.visibility = if (inSegment) View.VISIBLE else View.GONE

        // Frames are appended in arrival order, while refreshRecordMasks treats child position as
        // the frame index, so both agree only when frames arrive in index order.
        binding.llTimeline.addView(itemBinding.root)
    }

    /**
     * 录音段变化时，按段落时间区间重绘所有帧遮罩
     */
    private fun refreshRecordMasks(segments: List<RecordSegment>) {
        // While recording, the in-progress range from recordStartMs to the current position is
        // masked as well, so it shows before it is stored as a segment.
        val liveStartMs = viewModel.recordStartMs.value
        val liveEndMs = if (viewModel.isRecording.value == true && liveStartMs != null) {
            binding.playerView.getCurrentPosition()
        } else null
        for (i in 0..<binding.llTimeline.childCount) {
            // Children that are not FrameLayout or lack the mask view are skipped, but they still
            // advance the index i.
            val child = binding.llTimeline.getChildAt(i) as? FrameLayout ?: continue
            val mask = child.findViewById<View>(R.id.vRecordMask) ?: continue
            val frameTimeMs = i * viewModel.frameIntervalMs
            val inSegment = segments.any { frameTimeMs >= it.startMs && frameTimeMs < it.endMs }
            val inLive = liveStartMs != null && liveEndMs != null &&
                frameTimeMs >= liveStartMs && frameTimeMs < liveEndMs
            mask.visibility = if (inSegment || inLive) View.VISIBLE else View.GONE
        }
    }

    /**
     * 录音期间播放到新帧时刷新遮罩；录音结束后按已存录音段重绘一次
     */
    private fun updateLiveRecordMask() {
        // When not recording, resetting to -1 and redrawing once removes the live range and shows
        // only stored segments.
        if (viewModel.isRecording.value != true) {
            if (lastLiveMaskFrame != -1) {
                lastLiveMaskFrame = -1
                refreshRecordMasks(viewModel.recordSegments.value ?: emptyList())
            }
            return
        }
        // For example, 2350 ms with a 500 ms interval gives frame 4; masks are redrawn only when
        // playback crosses into a new frame.
        val frame = (binding.playerView.getCurrentPosition() / viewModel.frameIntervalMs).toInt()
        if (frame != lastLiveMaskFrame) {
            lastLiveMaskFrame = frame
            refreshRecordMasks(viewModel.recordSegments.value ?: emptyList())
        }
    }

    /************************** 时间轴滚动 & 拖动 **************************/

    /**
     * 播放时按进度程序化滚动时间轴对齐指示线中心
     */
    private fun updateTimelineScroll() {
        if (isUserTouching) return
        // 刚松手后仍在惯性滑动：勿用 scrollTo 打断
        if (SystemClock.uptimeMillis() - lastUserScrollTime < 800) return
        if (!binding.playerView.isPlaying()) return
        val duration = binding.playerView.getDuration().takeIf { it > 0 } ?: viewModel.videoDurationMs
        if (duration <= 0) return
        val position = binding.playerView.getCurrentPosition()
        if (position < 0) return
        // Content width excludes the padding, which is why scrollX maps straight onto it.
        val totalWidth = viewModel.frameCount * frameWidthPx
        if (totalWidth <= 0) return

        isAutoScrolling = true
        // Because of the half-viewport padding, scrolling by x puts content position x under the
        // centre line; for example, 15000 ms of 60000 ms with 2160 px of content gives scrollX
        // 540.
        binding.hsvTimeline.scrollTo(
            (position.toFloat() / duration * totalWidth).toInt().coerceIn(0, totalWidth), 0,
        )
    }

    /**
     * 手动拖拽定位；松手后延迟恢复播放
     */
    private fun setupTimelineTouch() {
        // Returning false leaves the touch to HorizontalScrollView, so dragging and flinging still
        // work.
        binding.hsvTimeline.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isUserTouching = true
                    isAutoScrolling = false
                    // 取消未执行的 resumeRunnable，避免刚按下就恢复播放导致冲突
                    binding.hsvTimeline.removeCallbacks(resumeRunnable)
                    wasPlayingBeforeTouch = binding.playerView.isPlaying()
                    // Playback is paused for the drag so the loop and the video do not move the
                    // strip under the finger.
                    if (wasPlayingBeforeTouch) binding.playerView.pause()
                }

                MotionEvent.ACTION_MOVE -> {
                    lastUserScrollTime = SystemClock.uptimeMillis()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 非自动滚动且刚拖动过时，跳转到指示线对应的时间
                    if (!isAutoScrolling && SystemClock.uptimeMillis() - lastUserScrollTime < 150) {
                        // Only a release within 150 ms of the last move seeks; a tap without
                        // movement leaves the position unchanged.
                        seekToIndicator()
                    }
                    isUserTouching = false
                    // 延时恢复播放
                    binding.hsvTimeline.postDelayed(resumeRunnable, 800)
                }
            }
            false
        }
    }

    /**
     * 按滚动位置 seek 到对应帧时间
     * 指示线在时间轴中心，算式：
     *   frameTime = clamp((scrollX + 指示线视口X - paddingStart) / 内容总宽 * duration, 0, duration)
     */
    private fun seekToIndicator() {
        val duration = binding.playerView.getDuration().takeIf { it > 0 } ?: viewModel.videoDurationMs
        if (duration <= 0) return
        val totalWidth = viewModel.frameCount * frameWidthPx
        if (totalWidth <= 0) return
        // The inverse of updateTimelineScroll: scrollX 540, viewport 1080 and padding 540 give
        // indicatorX 540, which with 2160 px of content and a 60000 ms duration gives a seek to
        // 15000 ms.
        val indicatorX = binding.hsvTimeline.scrollX +
            binding.hsvTimeline.width / 2f -
            binding.llTimeline.paddingStart
        val seekTime = (indicatorX / totalWidth * duration).toLong().coerceIn(0, duration)
        binding.playerView.seekTo(seekTime)
    }

    /**
     * 播放按钮图标：playing = 播放中图标，pause = 已暂停图标
     */
    private fun updatePlayIcon() {
        // Refreshed on every loop tick, so the icon follows playback changes from any source.
        binding.ivPlayerState.setImageResource(
            if (binding.playerView.isPlaying()) com.calvafen.mogwlkj.base.R.drawable.ic_remove_player_playing
            else com.calvafen.mogwlkj.base.R.drawable.ic_remove_player_pause
        )
    }

    internal fun exportVideo() {
        if (isExporting) return

        val segments = viewModel.recordSegments.value
        // Export needs at least one stored segment; a live, unfinished range alone is not enough.
        if (segments.isNullOrEmpty()) {
            showToast("请先录制至少一段音频")
            return
        }

        isExporting = true
        // Playback stops so the preview does not run during export.
        binding.playerView.pause()

        // Cancelling the dialog forwards to the view model; isExporting is not cleared here.
        ProgressDialog.instance.onCancel = {
            viewModel.cancelExport()
        }
        ProgressDialog.instance.showSafe(supportFragmentManager)
        ProgressDialog.instance
            .setTip("导出中,请不要锁屏或切换应用")

        // The switch state is passed through as is along with the source path.
        viewModel.exportVideo(videoPath, binding.checkSwitch.isChecked)
    }

    private fun handleExportState(state: ExportState) {
        when (state) {
            is ExportState.Progress -> {
                // Progress only updates the dialog; the flag stays set until a final state.
                ProgressDialog.instance.updateProgress(state.percent)
            }

            is ExportState.Success -> {
                // Clearing the flag lets the user export again.
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.i(TAG, "导出成功: ${state.videoUri}")
                showToast("导出完成，已保存到相册")
            }

            is ExportState.Failed -> {
                // The failure message from the view model is both logged and shown to the user.
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.e(TAG, "导出失败: ${state.msg}")
                showToast(state.msg)
            }
        }
    }

    /**
     * The widths are in dp and are converted with the display density where they are used.
     */
    companion object {

        private const val TAG = "VideoRecordingActivity"

        /** 默认帧宽（dp） */
        private const val FRAME_WIDTH_DP = 60

        /** 进度定时刷新间隔（ms） */
        private const val REFRESH_INTERVAL = 30L
        /** 帧宽下限（dp） */
        private const val MIN_FRAME_WIDTH_DP = 30
    }
}
