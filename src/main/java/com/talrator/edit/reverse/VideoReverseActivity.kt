/*
 * Plays a video with a seek bar and switches to a reverse preview. A 30 ms main-thread loop syncs
 * the seek bar and time labels; while swReverse is on, it asks the ViewModel for the frame at
 * duration minus position, and the previewFrame observer shows it over the muted player. The
 * export button shows an ad and runs the export inside UnlockManager.doUnlock. exportState then
 * drives the ProgressDialog and toasts, and isExporting blocks a second export until the first one
 * ends.
 */
package com.talrator.edit.reverse

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.talrator.common.ext.dp2px
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.edit.databinding.ActivityVideoReverseBinding
import com.talrator.edit.fast.ExportState
import com.calvafen.mogwlkj.base.R
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.vip.UnlockManager

/**
 * 视频倒放页面
 * 播放预览，打开 swReverse 时以倒序帧预览，导出倒放视频到相册
 */
class VideoReverseActivity : BaseBackActivity<ActivityVideoReverseBinding, VideoReverseVM>() {

    companion object {
        private const val TAG = "VideoReverseActivity"
        private const val REFRESH_INTERVAL = 30L
    }

    private val videoPath: String? by lazy {
        intent?.getStringExtra("videoPath")
    }

    /**
     * Set when an export starts and cleared on Success or Failed, so repeated taps do nothing in
     * between.
     */
    private var isExporting = false
    private var isUserTouchingSeekBar = false
    private var wasPlayingBeforeTouch = false

    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself on every tick; only onDestroy removes it.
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
        viewModel.previewFrame.observe(this) { frame ->
            if (binding.swReverse.isChecked) binding.ivReverseFrame.setImageBitmap(frame)
        }
    }

    override fun initView() {
        Log.i(TAG, "initView: videoPath=$videoPath")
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
        binding.titleBar.apply {
            addListener({
                AdUtils.getInstance().insertAdManager.show()
                // The export starts only inside the unlock callback.
                UnlockManager.doUnlock {
                    exportVideo()
                    setSaved(true)
                }
            }, {
                onBackPressed()
            })
            addRightView(exportView)
        }

        binding.playerView.apply {
            bindLifecycle(this@VideoReverseActivity)
            hidePlayButton()
            videoPath?.let { play(it) }
        }

        setupSeekBar()

        // 倒放预览：原视频静音作为时钟，叠加层显示对应的倒序帧
        binding.swReverse.setOnCheckedChangeListener { _, checked ->
            binding.ivReverseFrame.visibility = if (checked) View.VISIBLE else View.GONE
            // The player keeps running muted as the clock for reverse preview.
            binding.playerView.setVolume(if (checked) 0f else 1f)
        }

        binding.ivPlayerState.onClick {
            binding.playerView.togglePlay()
        }

        progressHandler.post(progressRunnable)
        AdUtils.getInstance().insertAdManager.show()
    }

    override fun onDestroy() {
        progressHandler.removeCallbacksAndMessages(null)
        ProgressDialog.instance.dismissSafe()
        super.onDestroy()
    }

    private fun setupSeekBar() {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    binding.tvProgressTime.text = formatTime(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isUserTouchingSeekBar = true
                // Remembers whether playback was running so that it can resume after the drag.
                wasPlayingBeforeTouch = binding.playerView.isPlaying()
                binding.playerView.pause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isUserTouchingSeekBar = false
                // Seeking happens only on release, not on every drag step.
                binding.playerView.seekTo(seekBar.progress.toLong())
                if (wasPlayingBeforeTouch) {
                    binding.playerView.resume()
                }
            }
        })
    }

    private fun updateProgress() {
        val duration = binding.playerView.getDuration()
        // Skips the update until the player reports a duration.
        if (duration <= 0) return
        binding.seekBar.max = duration.toInt()
        binding.tvSumDuration.text = formatTime(duration)
        val current = binding.playerView.getCurrentPosition()
        // Does not move the thumb while the user is dragging it.
        if (!isUserTouchingSeekBar) {
            binding.seekBar.progress = current.toInt()
            binding.tvProgressTime.text = formatTime(current)
        }
        if (binding.swReverse.isChecked) {
            // Mirrors the position; at a duration of 10000 ms and position 3000 ms, it requests
            // frame 7000.
            viewModel.loadPreviewFrame(videoPath, (duration - current).coerceAtLeast(0))
        }
        binding.ivPlayerState.setImageResource(
            if (binding.playerView.isPlaying())
                R.drawable.ic_remove_player_playing
            else
                R.drawable.ic_remove_player_pause
        )
    }

    /**
     * 导出倒放视频
     */
    internal fun exportVideo() {
        if (isExporting) return
        isExporting = true
        binding.playerView.pause()
        // Closing the dialog cancels the export in the ViewModel.
        ProgressDialog.instance.onCancel = {
            viewModel.cancelExport()
        }
        ProgressDialog.instance.showSafe(supportFragmentManager)
        ProgressDialog.instance.setTip("倒放导出中,请不要锁屏或切换应用")
        viewModel.exportVideo(videoPath)
    }

    private fun handleExportState(state: ExportState) {
        when (state) {
            is ExportState.Progress -> {
                ProgressDialog.instance.updateProgress(state.percent)
            }

            is ExportState.Success -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.i(TAG, "倒放导出成功: ${state.videoUri}")
                showToast("倒放完成，已保存到相册")
            }

            is ExportState.Failed -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.e(TAG, "倒放导出失败: ${state.msg}")
                showToast(state.msg)
            }
        }
    }

    /**
     * Shows whole minutes and seconds with no hours field; 125000 ms becomes "2:05".
     */
    private fun formatTime(ms: Long): String {
        val seconds = ms / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return "%d:%02d".format(minutes, remainingSeconds)
    }
}
