/*
 * Plays the video named by the "videoPath" intent extra, asks ModifyMD5VM to build a new file and
 * MD5 list from it, and shows the results through three LiveData observers. md5List fills the
 * adapter, generatedPath replays the new file, and exportState drives the progress dialog. A
 * self-reposting main-thread runnable keeps the seek bar, time labels and play icon in step with
 * the player. The seek bar listener and this loop share isUserTouchingSeekBar so that a drag is
 * not overwritten. Exporting goes through the title bar: an interstitial ad, then UnlockManager,
 * then saveToGallery.
 */
package com.talrator.edit.md5

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrator.common.ext.bindLinearManagerAdapter
import com.talrator.common.ext.dp2px
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.edit.databinding.ActivityModifyMd5Binding
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.vip.UnlockManager

class ModifyMD5Activity : BaseBackActivity<ActivityModifyMd5Binding, ModifyMD5VM>() {

    companion object {
        private const val TAG = "ModifyMD5Activity"
        /**
         * Delay in milliseconds between progress refreshes, so about 33 updates a second.
         */
        private const val REFRESH_INTERVAL = 30L
    }

    /**
     * Null when the extra is absent, in which case nothing is played or generated.
     */
    private val videoPath: String? by lazy { intent?.getStringExtra("videoPath") }

    /**
     * While true, updateProgress leaves the seek bar and elapsed label alone, so the thumb is not
     * pulled back mid-drag.
     */
    private var isUserTouchingSeekBar = false
    /**
     * Captured at touch start so that releasing the bar resumes playback only if it was playing
     * before.
     */
    private var wasPlayingBeforeTouch = false

    private val progressHandler = Handler(Looper.getMainLooper())

    /**
     * Posts itself again after each run, so one post keeps it looping until onDestroy clears the
     * handler.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            progressHandler.postDelayed(this, REFRESH_INTERVAL)
        }
    }

    private val modifyMD5Adapter = ModifyMD5Adapter()

    override fun initView() {
        Log.i(TAG, "initView: videoPath=$videoPath")

        val exportView = TextView(this).apply {
            text = "导出"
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
        // The first lambda shows the interstitial ad, then runs the export and marks the work
        // saved once UnlockManager grants it; the second lambda goes back.
        binding.titleBar.addListener({
            AdUtils.getInstance().insertAdManager.show()
            UnlockManager.doUnlock {
                exportVideo()
                setSaved(true)
            }
        }
        ) { onBackPressed() }
        binding.titleBar.addRightView(exportView)

        binding.playerView.apply {
            bindLifecycle(this@ModifyMD5Activity)
            hidePlayButton()
            videoPath?.let { play(it) }
        }
        binding.cropFrameView.visibility = View.GONE
        setupSeekBar()

        binding.ivPlayerState.onClick {
            binding.playerView.togglePlay()
        }
        binding.ivChange.onClick {
            viewModel.regenerateNewMd5()
        }
        binding.rvList.bindLinearManagerAdapter(orientation = RecyclerView.VERTICAL, modifyMD5Adapter)
        // Results come back asynchronously through the observers set in initObserver.
        videoPath?.let { viewModel.initAndGenerate(it) }
        // Starts the refresh loop once; onDestroy is the only place it stops.
        progressHandler.post(progressRunnable)
        AdUtils.getInstance().insertAdManager.show()
    }

    override fun initObserver() {
        viewModel.md5List.observe(this) { list->
            modifyMD5Adapter.submitList(list)
        }
        viewModel.generatedPath.observe(this) { path ->
            val url = if (path.startsWith("content://") || path.startsWith("file://")) path else "file://$path"
            binding.playerView.play(url)
        }
        viewModel.exportState.observe(this) { state ->
            handleExportState(state)
        }
    }

    override fun initClick() {
        binding.tvTips.onClick {
            ModifyMD5TipsDialog().showSafe("")
        }
    }

    override fun onDestroy() {
        // Stops the refresh loop before the binding goes away. The shared dialog instance is
        // dismissed so it does not outlive this screen.
        progressHandler.removeCallbacksAndMessages(null)
        ProgressDialog.instance.dismissSafe()
        super.onDestroy()
    }


    private fun setupSeekBar() {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags update the label here, because updateProgress already sets it on its
                // own ticks.
                if (fromUser) binding.tvProgressTime.text = formatTime(progress.toLong())
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isUserTouchingSeekBar = true
                wasPlayingBeforeTouch = binding.playerView.isPlaying()
                binding.playerView.pause()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isUserTouchingSeekBar = false
                // Progress is in milliseconds, because updateProgress sets max to the duration.
                binding.playerView.seekTo(seekBar.progress.toLong())
                if (wasPlayingBeforeTouch) binding.playerView.resume()
            }
        })
    }

    private fun updateProgress() {
        val duration = binding.playerView.getDuration()
        // The duration is zero or negative until the player knows it, and the whole tick is
        // skipped until then.
        if (duration <= 0) return
        binding.seekBar.max = duration.toInt()
        binding.tvSumDuration.text = formatTime(duration)
        if (!isUserTouchingSeekBar) {
            val pos = binding.playerView.getCurrentPosition()
            binding.seekBar.progress = pos.toInt()
            binding.tvProgressTime.text = formatTime(pos)
        }
        binding.ivPlayerState.setImageResource(
            if (binding.playerView.isPlaying()) com.calvafen.mogwlkj.base.R.drawable.ic_remove_player_playing
            else com.calvafen.mogwlkj.base.R.drawable.ic_remove_player_pause
        )
    }

    /**
     * Blocks a second export while one runs. Success and Failed are the only states that clear it.
     */
    private var isExporting = false

    private fun exportVideo() {
        if (isExporting) return
        isExporting = true
        // Set before showing, so cancelling the dialog reaches the view model.
        ProgressDialog.instance.onCancel = { viewModel.cancelExport() }
        ProgressDialog.instance.showSafe(supportFragmentManager)
        ProgressDialog.instance.setTip("保存到相册中…")
        viewModel.saveToGallery()
    }

    private fun handleExportState(state: ExportState) {
        when (state) {
            is ExportState.Progress -> {
                // Progress only updates the dialog; isExporting stays set.
                ProgressDialog.instance.updateProgress(state.percent)
            }
            is ExportState.Success -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.i(TAG, "保存完成: ${state.videoUri}")
                showToast("已保存到相册")
            }
            is ExportState.Failed -> {
                isExporting = false
                ProgressDialog.instance.dismissSafe()
                Log.e(TAG, "保存失败: ${state.msg}")
                showToast(state.msg)
            }
        }
    }

    private fun formatTime(ms: Long): String {
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        // Integer division truncates, and minutes are not capped: 125400 ms gives 125 s, shown as
        // "2:05", and 3700000 ms gives "61:40".
        return String.format("%d:%02d", minutes, seconds)
    }
}
