/*
 * Plays the video named by the "videoPath" intent extra, lets the user drag a crop frame limited
 * to the area where the picture is actually drawn, and exports that region through the view model.
 * When the player reports the video size, fitVideoRect computes the letterboxed display rectangle,
 * which is stored and also set as the crop frame's maximum bounds. On export, the crop rectangle
 * in container pixels is turned into 0..1 fractions of that display rectangle. A main-thread
 * Handler repeats every REFRESH_INTERVAL ms to sync the seek bar, time labels and play icon until
 * onDestroy clears it, and isExporting blocks a second export until a Success or Failed state
 * arrives.
 */
package com.talrator.edit.cutting

import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import com.talrator.common.ext.getDp2px
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.edit.R
import com.talrator.edit.databinding.ActivityCuttingSizeBinding
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.vip.UnlockManager

/**
 * 视频剪切页
 *
 * 功能:
 * 1. 播放/暂停/拖拽进度条
 * 2. 裁剪比例选择(自由/1:1/4:3/3:4/16:9/9:16)
 * 3. 导出裁剪视频到相册
 */
class CuttingSizeActivity : BaseBackActivity<ActivityCuttingSizeBinding, CuttingSizeVM>() {

    companion object {
        /** 进度刷新间隔(ms) */
        private const val REFRESH_INTERVAL = 30L

        private const val TAG = "CuttingSizeActivity"
    }

    /** 视频实际显示区域 (像素坐标，相对容器) */
    private var videoDisplayRect: RectF? = null
    /**
     * Read from the intent on first access; if the extra is absent this is null, nothing is
     * played, and exportVideo passes null on to the view model.
     */
    private val videoPath: String? by lazy { intent?.getStringExtra("videoPath") }

    /** 是否正在导出 */
    private var isExporting = false

    /** 是否正在拖拽进度条 */
    private var isUserTouchingSeekBar = false
    /**
     * Captured when a drag starts, so onStopTrackingTouch resumes playback only if it was running
     * before the touch.
     */
    private var wasPlayingBeforeTouch = false


    override fun initView() {
        Log.i(TAG, "initView: videoPath=$videoPath")
        binding.apply {
            titleBar.addListener({
                AdUtils.instance.insertAdManager.show()
                // Export starts only inside the callback given to doUnlock; setSaved(true) runs in
                // the same callback right after exportVideo.
                UnlockManager.doUnlock { exportVideo();setSaved(true) }
            }) { onBackPressed() }
            titleBar.addRightView(
                TextView(this@CuttingSizeActivity).apply {
                setText("导出")
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 12.getDp2px().toFloat()
                    setColor(Color.parseColor("#4F82FF"))
                }
                setPadding(8.getDp2px(), 4.getDp2px(), 8.getDp2px(), 4.getDp2px())
                textSize = 12f
                setTextColor(Color.WHITE)
            })
            // 播放器
            playerView.apply {
              bindLifecycle(this@CuttingSizeActivity)
              hidePlayButton()
              // This callback is the only caller of updateVideoRect, so videoDisplayRect stays
              // null until the player reports its dimensions, and exportVideo shows its not-ready
              // toast until then.
              setOnVideoSizeChangedListener { videoW, videoH ->
                  updateVideoRect(videoW, videoH)
              }

              videoPath?.let { play(it) }
            }

            //cropFrameView
            cropFrameView.apply {
                onFrameChanged = { rect ->
                    Log.d(TAG, "frame changed: $rect")
                }
            }

            //裁剪比例
            rgCuttingSize.setOnCheckedChangeListener { _, checkedId ->
                cropFrameView.setAspectRatio(ratioOf(checkedId))
            }

            // 进度条拖拽
            setupSeekBar()

            // 播放/暂停
            ivPlayerState.onClick {
                playerView.togglePlay()
            }

            // 启动定时刷新
            progressHandler.post(progressRunnable)
            AdUtils.instance.insertAdManager.show()
        }
    }

    private fun setupSeekBar() {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Only user drags rewrite the label here; the progress values set by
                // updateProgress each tick are ignored.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        // 拖拽时只更新显示
                        binding.tvProgressTime.text = formatTime(progress.toLong())
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    isUserTouchingSeekBar = true
                    wasPlayingBeforeTouch = binding.playerView.isPlaying()
                    binding.playerView.pause()
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    isUserTouchingSeekBar = false
                    // The seek bar's max is the duration in ms, so its progress is already a
                    // position in ms.
                    binding.playerView.seekTo(seekBar.progress.toLong())
                    if (wasPlayingBeforeTouch) {
                        binding.playerView.resume()
                    }
                }
            }
        )
    }

    /**
     * Bound to the main looper so the runnable runs on the UI thread, where the views it updates
     * live.
     */
    private val progressHandler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself after each run, forming a loop that ends only when onDestroy removes the
     * handler's callbacks.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            progressHandler.postDelayed(this, REFRESH_INTERVAL)
        }
    }

    private fun updateProgress() {
        val duration = binding.playerView.getDuration()
        // Before the player knows the duration this is 0 or less, and returning keeps the seek bar
        // max from being set to it.
        if (duration <= 0) return
        // Reset on every tick; toInt() truncates durations beyond Int.MAX_VALUE ms.
        binding.seekBar.max = duration.toInt()
        binding.tvSumDuration.text = formatTime(duration)

        // While the thumb is held, the playback position is not written back, so the thumb is not
        // pulled away from the user's finger.
        if (!isUserTouchingSeekBar) {
            val position = binding.playerView.getCurrentPosition()
            binding.seekBar.progress = position.toInt()
            binding.tvProgressTime.text = formatTime(position)
        }
        // 更新播放状态图标
        binding.ivPlayerState.setImageResource(if (binding.playerView.isPlaying()) com.calvafen.mogwlkj.base.R.drawable.ic_remove_player_playing else com.calvafen.mogwlkj.base.R.drawable.ic_remove_player_pause)
    }

    /**
     * 根据视频实际尺寸和容器尺寸，计算视频的实际显示区域
     *
     * 视频使用 fitCenter 缩放显示，可能有黑边:
     * - 如果按宽度等比缩放，上下有黑边
     * - 如果按高度等比缩放，左右有黑边
     */
    private fun updateVideoRect(videoW: Int, videoH: Int) = fitVideoRect(binding.flVideoContainer, videoW, videoH) { rect ->
        videoDisplayRect = rect
        Log.i(
            TAG,
            "视频显示区域: $rect, 容器: ${binding.flVideoContainer.width}x${binding.flVideoContainer.height}"
        )

        // 设置裁剪框最大范围为视频显示区域
        binding.cropFrameView.setMaxRect(RectF(rect))
    }

    /**
     * 导出裁剪视频
     *
     * 核心: 将裁剪框在容器中的坐标 → 转换为视频画面上的坐标百分比
     */
    private fun exportVideo() {
        // A second tap while an export is running does nothing.
        if (isExporting) return

        val displayRect = videoDisplayRect
        if (displayRect == null || displayRect.isEmpty) {
            showToast("视频未就绪")
            return
        }

        // Example: with a display rect of (0, 656.25, 1080, 1263.75) and a crop of (270, 656.25,
        // 810, 1263.75), the region becomes left 0.25, top 0, right 0.75, bottom 1; any part
        // outside the video is clamped to 0 or 1.
        val cropRectInContainer = binding.cropFrameView.getCropRect()
        // Rejects crops narrower or shorter than one pixel, which would give a near-zero region
        // after normalizing.
        if (cropRectInContainer.isEmpty || cropRectInContainer.width() < 1f || cropRectInContainer.height() < 1f) {
            showToast("裁剪区域无效")
            return
        }

        // 容器坐标 → 视频画面坐标 (归一化 0~1)
        val region = CropRegion(
            left = ((cropRectInContainer.left - displayRect.left) / displayRect.width()).coerceIn(0f, 1f),
            top = ((cropRectInContainer.top - displayRect.top) / displayRect.height()).coerceIn(0f, 1f),
            right = ((cropRectInContainer.right - displayRect.left) / displayRect.width()).coerceIn(0f, 1f),
            bottom = ((cropRectInContainer.bottom - displayRect.top) / displayRect.height()).coerceIn(0f, 1f)
        )

        Log.i(TAG, "导出裁剪区域: $region")

        // 暂停播放，触发导出
        isExporting = true
        binding.playerView.pause()
        // The cancel handler is attached before the dialog is shown, so cancelling from the dialog
        // reaches viewModel.cancelExport.
        ProgressDialog.instance.onCancel = { viewModel.cancelExport() }
        ProgressDialog.instance.showSafe(supportFragmentManager)
        ProgressDialog.instance.setTip("导出中,请不要锁屏或切换应用")
        viewModel.exportVideo(videoPath, region)

    }




    override fun initObserver() {
        viewModel.exportState.observe(this) { state ->
            handleExportState(state)
        }
    }

    /**
     * Success and Failed both clear isExporting and close the dialog; these are the only places
     * where isExporting returns to false.
     */
    private fun handleExportState(state: ExportState) {
        when (state) {
            is ExportState.Progress -> {
                // 更新导出进度
                ProgressDialog.instance.updateProgress(state.percent)
            }
            is ExportState.Success -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.i(TAG, "导出成功: ${state.videoUri}")
                showToast("导出完成，已保存到相册")
            }
            is ExportState.Failed -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.e(TAG, "导出失败: ${state.msg}")
                showToast(state.msg)
            }
        }
    }

    override fun onDestroy() {
        // Passing null removes every pending post, ending the progress loop before the views go
        // away.
        progressHandler.removeCallbacksAndMessages(null)
        ProgressDialog.instance.dismissSafe()
        super.onDestroy()
    }

    /** ratio>0 为固定比例，ratio=null 表示自由模式 */
    private fun ratioOf(checkedId: Int): Float? = when (checkedId) {
        // Each ratio is width over height, so rbThreeFour gives 0.75; any other id, such as the
        // free option, yields null.
        R.id.rbOneOne      -> 1f
        R.id.rbThreeFour   -> 3f / 4
        R.id.rbFourThree   -> 4f / 3
        R.id.rbNineSixteen -> 9f / 16
        R.id.rbSixteenNine -> 16f / 9
        else               -> null
    }

    /** 毫秒 -> mm:ss */
    private fun formatTime(ms: Long): String {
        // Example: 125999 ms gives 125 s, printed as 2:05; minutes are not split into hours, so
        // 3725000 ms prints as 62:05.
        val totalSeconds = ms / 1000
        val m = totalSeconds / 60
        val s = totalSeconds % 60
        return String.format("%d:%02d", m, s)
    }
}

/** The rectangle a videoW x videoH picture takes in [container] (fitCenter), given to [onFit]. */
internal fun fitVideoRect(container: View, videoW: Int, videoH: Int, onFit: (RectF) -> Unit) {
    // With a zero or negative video dimension, onFit is never called.
    if (videoW <= 0 || videoH <= 0) return
    val containerW = container.width
    val containerH = container.height
    if (containerW <= 0 || containerH <= 0) {
        // View 还没 layout，稍后重试
        container.post { fitVideoRect(container, videoW, videoH, onFit) }
        return
    }

    // fitCenter: 按较小缩放比等比缩放
    val scale = minOf(containerW.toFloat() / videoW, containerH.toFloat() / videoH)
    val displayW = videoW * scale
    val displayH = videoH * scale

    // 居中偏移
    val left = (containerW - displayW) / 2f
    val top = (containerH - displayH) / 2f

    onFit(RectF(left, top, left + displayW, top + displayH))
}
