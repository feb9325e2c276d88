/*
 * Plays a video, lets the user change its playback speed and exports it at the chosen speed. A
 * main-thread handler polls the player every 30 ms to sync the seek bar, the time labels and the
 * play icon, and it leaves the position alone while the user drags. Speed changes from the speed
 * selector go straight to the player's playback parameters for preview. The title bar's export
 * action runs exportVideo inside an unlock callback, and exportVideo hands the path and speed to
 * the view model. Export events come back through exportState and drive the shared progress
 * dialog, while isExporting blocks a second export until Success or Failed arrives.
 */
package com.talrator.edit.fast

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.common.PlaybackParameters
import com.talrator.common.ext.dp2px
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.edit.databinding.ActivityVideoFastBinding
import com.calvafen.mogwlkj.base.R
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.vip.UnlockManager

/**
 * 视频变速编辑页面
 * 支持选择预设倍速、拖拽自定义倍速、实时预览和导出
 */
class VideoFastActivity : BaseBackActivity<ActivityVideoFastBinding, VideoFastVM>() {

    companion object {
        private const val TAG = "VideoFastActivity"
        // 刷新进度条间隔
        private const val REFRESH_INTERVAL = 30L
    }

    /** 视频输入路径 */
    private val videoPath: String? by lazy {
        // Null when the launching intent has no videoPath extra; nothing is then played, and null
        // is passed to the view model on export.
        intent?.getStringExtra("videoPath")
    }

    /** 是否正在导出 */
    private var isExporting = false

    /** 是否正在拖拽进度条 */
    private var isUserTouchingSeekBar = false

    /** 拖拽前是否正在播放 */
    private var wasPlayingBeforeTouch = false

    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself after each run, so polling goes on until onDestroy removes all callbacks from
     * the handler.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            progressHandler.postDelayed(this, REFRESH_INTERVAL)
        }
    }

    override fun initObserver() {
        viewModel.exportState.observe(this) { state ->
            handleExportState(state)
        }
    }

    override fun initView() {
        Log.i(TAG, "initView: videoPath=$videoPath")
        // 标题栏右侧导出按钮
        val exportView = TextView(this).apply {
            text = "导出"
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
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
        // 标题栏
        binding.titleBar.apply {
            // The first callback shows an interstitial ad and exports only from within the
            // UnlockManager.doUnlock callback; the second callback goes back.
            addListener({
                AdUtils.getInstance().getInsertAdManager().show()
                UnlockManager.doUnlock {
                    exportVideo()
                    setSaved(true)
                }
            }, {
                onBackPressed()
            })
            addRightView(exportView)
        }

        // 播放器
        binding.playerView.apply {
            bindLifecycle(this@VideoFastActivity)
            hidePlayButton()
            videoPath?.let { play(it) }
        }

        // 滑动进度条
        setupSeekBar()

        // 倍速选择
        setupSpeedSelect()

        // 播放状态按钮
        binding.ivPlayerState.onClick {
            binding.playerView.togglePlay()
        }

        // 启动进度更新
        progressHandler.post(progressRunnable)

        // 显示插页广告
        AdUtils.getInstance().getInsertAdManager().show()
    }

    override fun onDestroy() {
        // Stops the self-reposting runnable and dismisses the shared dialog instance so neither
        // keeps running against a destroyed activity.
        progressHandler.removeCallbacksAndMessages(null)
        ProgressDialog.instance.dismissSafe()
        super.onDestroy()
    }

    // region 进度条控制

    /**
     * 设置滑动进度条逻辑
     * 用户拖动时：暂停 -> 定位 -> 恢复播放
     */
    private fun setupSeekBar() {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags update the label here, because ticks from updateProgress already set
                // the label themselves.
                if (fromUser) {
                    binding.tvProgressTime.text = formatTime(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isUserTouchingSeekBar = true
                // Remembers the play state so that onStopTrackingTouch resumes only if the video
                // was playing before the drag.
                wasPlayingBeforeTouch = binding.playerView.isPlaying()
                binding.playerView.pause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isUserTouchingSeekBar = false
                // Seeks once on release rather than on every drag step; progress is in
                // milliseconds because max is set to the duration.
                binding.playerView.seekTo(seekBar.progress.toLong())
                if (wasPlayingBeforeTouch) {
                    binding.playerView.resume()
                }
            }
        })
    }

    // endregion 进度条控制

    // region 变速逻辑

    /**
     * 设置倍速选择组件逻辑
     */
    private fun setupSpeedSelect() {
        binding.speedSelectView.apply {
            // 倍速变化时实时更新显示和播放速度
            setOnSpeedChangedListener { speed ->
                updateSpeedDisplay(speed)
                // Applies the speed to the preview immediately; if getPlayer() returns null, only
                // the label changes.
                binding.playerView.getPlayer()?.playbackParameters = PlaybackParameters(speed)
            }
            setOnSpeedSelectedListener { speed ->
                Log.i(TAG, "选定倍速: $speed")
            }
        }
    }

    /**
     * 更新倍速数值显示
     *
     * @param speed 当前倍速
     */
    private fun updateSpeedDisplay(speed: Float) {
        // Whole speeds get one decimal (2.0 gives "2.0x"), others two (1.25 gives "1.25x", 0.5
        // gives "0.50x").
        binding.tvSpeed.text = if (speed % 1.0f == 0.0f) {
            "%.1fx".format(speed)
        } else {
            "%.2fx".format(speed)
        }
    }

    /**
     * 定时更新进度条状态
     */
    private fun updateProgress() {
        val duration = binding.playerView.getDuration()
        if (duration <= 0) return
        // Reset on every tick in milliseconds; toInt keeps the exact value only while the duration
        // fits in an Int.
        binding.seekBar.max = duration.toInt()
        binding.tvSumDuration.text = formatTime(duration)
        // While a drag is in progress the thumb and label follow the finger instead of jumping
        // back to the playback position.
        if (!isUserTouchingSeekBar) {
            val current = binding.playerView.getCurrentPosition()
            binding.seekBar.progress = current.toInt()
            binding.tvProgressTime.text = formatTime(current)
        }
        binding.ivPlayerState.setImageResource(
            if (binding.playerView.isPlaying())
                R.drawable.ic_remove_player_playing
            else
                R.drawable.ic_remove_player_pause
        )
    }

    /**
     * 导出变速视频
     */
    internal fun exportVideo() {
        // Repeated taps during an export are ignored until a Success or Failed state clears the
        // flag.
        if (isExporting) return

        // The speed is read from the selector at export time, not taken from the last preview
        // callback.
        val speed = binding.speedSelectView.getSpeed()
        Log.i(TAG, "变速导出: speed=$speed, videoPath=$videoPath")

        isExporting = true
        // Set before the dialog is shown, so that a cancel from the dialog reaches the view model
        // for this export.
        ProgressDialog.instance.onCancel = {
            viewModel.cancelExport()
        }
        ProgressDialog.instance.showSafe(supportFragmentManager)
        ProgressDialog.instance.setTip("变速导出中,请不要锁屏或切换应用")
        viewModel.exportVideo(videoPath, speed)
    }

    /**
     * 处理导出状态事件
     * 分发至不同的 UI 展示逻辑
     * @param state 导出状态事件
     */
    private fun handleExportState(state: ExportState) {
        when (state) {
            is ExportState.Progress -> {
                // The percent is passed to the dialog unchanged.
                ProgressDialog.instance.updateProgress(state.percent)
            }

            is ExportState.Success -> {
                // Clearing the flag lets the next export start.
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.i(TAG, "变速导出成功: ${state.videoUri}")
                showToast("变速完成，已保存到相册")
            }

            is ExportState.Failed -> {
                // As on success, the flag is cleared so the user can retry after the message is
                // shown.
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.e(TAG, "变速导出失败: ${state.msg}")
                showToast(state.msg)
            }
        }
    }

    /**
     * 格式化毫秒时长为 分:秒 字符串
     *
     * @param ms 毫秒时长
     * @return 格式化后的时间字符串（m:ss）
     */
    private fun formatTime(ms: Long): String {
        // Integer division truncates, so 125999 ms gives 125 s and then "2:05"; minutes do not
        // wrap into hours, so 3700000 ms gives "61:40".
        val seconds = ms / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return "%d:%02d".format(minutes, remainingSeconds)
    }

    // endregion 变速逻辑
}
