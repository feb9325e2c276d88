/*
 * Builds a reversed copy of a video and exposes export progress and a preview frame through
 * LiveData. exportVideo runs on the IO dispatcher. It reads the duration and display size, decodes
 * the audio to PCM, reverses it frame by frame and re-encodes it to AAC. It then gives encodeVideo
 * a callback that supplies output frame i from a source time counted back from the end. The
 * resulting cache file is copied to the gallery and deleted in finally, and loadPreviewFrame
 * reuses one retriever across calls, which onCleared releases along with both jobs.
 */
package com.talrator.edit.reverse

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaMetadataRetriever
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import com.talrator.edit.cutting.setRetrieverDataSource
import com.talrator.edit.fast.ExportState
import com.talrator.edit.media.MediaHelper
import com.talrator.watermark.remove.AudioData
import com.talrator.watermark.remove.copyVideoToGallery
import com.talrator.watermark.remove.displaySize
import com.talrator.watermark.remove.durationMs
import com.talrator.watermark.remove.encodeVideo
import com.talrator.watermark.remove.frameAt
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 倒放导出：按时间倒序抽帧重新编码为 H264，原声按采样帧倒序后编码为 AAC，封装为 MP4 写入相册。
 */
class VideoReverseVM : BaseViewModel() {

    companion object {
        private const val TAG = "VideoReverseVM"
        /**
         * Output frame rate. It fixes both the number of output frames and the spacing of source
         * timestamps; 30 gives 33,333 µs per frame.
         */
        private const val FPS = 30
    }

    private val _exportState = MutableLiveData<ExportState>()
    val exportState: LiveData<ExportState> = _exportState

    /** 倒放预览帧 */
    private val _previewFrame = MutableLiveData<Bitmap>()
    val previewFrame: LiveData<Bitmap> = _previewFrame

    /**
     * Only one export runs at a time: exportVideo cancels the previous job before starting a new
     * one.
     */
    private var exportJob: Job? = null
    private var previewJob: Job? = null
    /**
     * Created by the first loadPreviewFrame call and reused for later previews; released only in
     * onCleared.
     */
    private var previewRetriever: MediaMetadataRetriever? = null

    override fun onCleared() {
        exportJob?.cancel()
        previewJob?.cancel()
        runCatching { previewRetriever?.release() }
        super.onCleared()
    }

    fun cancelExport() {
        exportJob?.cancel()
        _exportState.postValue(ExportState.Failed("已取消导出"))
    }

    /**
     * 取 [timeMs] 处的帧作为倒放预览；上一帧还在取时忽略本次请求。
     */
    fun loadPreviewFrame(path: String?, timeMs: Long) {
        // A request that arrives while a frame is still being fetched is dropped, not queued, so a
        // fast scrub only shows the frames that finished.
        if (path.isNullOrEmpty() || previewJob?.isActive == true) return
        previewJob = viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val retriever = previewRetriever ?: MediaMetadataRetriever().also {
                    setRetrieverDataSource(it, path)
                    previewRetriever = it
                }
                // Milliseconds are converted to the microseconds getFrameAtTime expects, and
                // OPTION_CLOSEST picks the nearest frame rather than a sync frame. An exception or
                // a null frame leaves previewFrame unchanged.
                retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
            }.getOrNull()?.let { _previewFrame.postValue(it) }
        }
    }

    fun exportVideo(path: String?) {
        if (path.isNullOrEmpty()) {
            // Uses setValue, so this branch must run on the main thread; the coroutine paths post
            // instead.
            _exportState.value = ExportState.Failed("视频路径为空")
            return
        }
        exportJob?.cancel()
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            // Timestamped name in the app cache; the file is only intermediate and is removed in
            // finally.
            val outFile = File(BaseApplication.context.cacheDir, "REVERSE_${System.currentTimeMillis()}.mp4")
            val retriever = MediaMetadataRetriever()
            try {
                setRetrieverDataSource(retriever, path)
                val durationMs = retriever.durationMs()
                if (durationMs <= 0) throw Exception("无法读取视频时长")
                // 抽出的帧已按旋转角转正，输出尺寸取显示方向并取偶数
                val (outW, outH) = retriever.displaySize() ?: throw Exception("无法读取视频尺寸")
                // A 2,500 ms clip gives 2500 * 30 / 1000 = 75 frames. A clip shorter than 34 ms
                // rounds down to 0 and is raised to one frame.
                val frameCount = (durationMs * FPS / 1000L).toInt().coerceAtLeast(1)
                val frameIntervalUs = 1_000_000L / FPS

                // 音频：按采样帧倒序
                val audioSamples = mutableListOf<ByteArray>()
                val audioInfos = mutableListOf<MediaCodec.BufferInfo>()
                // The isActive lambdas pass this coroutine's cancellation state to the helpers.
                // When decodeAudio returns null, audio below is null and encodeVideo gets no
                // audio.
                val audioFormat = MediaHelper.decodeAudio(path) { isActive }?.let { pcm ->
                    val reversed = ShortArray(pcm.data.size)
                    for (f in 0 until pcm.frames) {
                        // Whole interleaved frames are moved, so the channel order inside a frame
                        // is kept: stereo [L0 R0 L1 R1 L2 R2] becomes [L2 R2 L1 R1 L0 R0].
                        System.arraycopy(pcm.data, f * pcm.channels, reversed, (pcm.frames - 1 - f) * pcm.channels, pcm.channels)
                    }
                    MediaHelper.encodeAac(MediaHelper.Pcm(reversed, pcm.sampleRate, pcm.channels), audioSamples, audioInfos, { isActive }) {}
                }
                // encodeAac fills the two lists above, and their contents are then attached to the
                // AudioData handed to encodeVideo.
                val audio = audioFormat?.let { AudioData(it).apply { samples += audioSamples; infos += audioInfos } }

                encodeVideo(outFile, outW, outH, FPS, frameCount, audio, { isActive },
                    { _exportState.postValue(ExportState.Progress(it)) }) { frameIndex ->
                    // 第 i 个输出帧取原视频倒数第 i 帧
                    val source = retriever.frameAt((frameCount - 1 - frameIndex) * frameIntervalUs)
                    when {
                        // A missing source frame becomes a blank transparent bitmap, so the frame
                        // count and timing stay intact.
                        source == null -> Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)
                        source.width != outW || source.height != outH ->
                            Bitmap.createScaledBitmap(source, outW, outH, true).also { if (it != source) source.recycle() }
                        else -> source
                    }
                }
                // encodeVideo 返回时封装器已停止、文件已完整，此后才拷入相册并回报成功
                val uri = copyVideoToGallery(outFile.absolutePath, "REVERSE")
                MediaHelper.finishExport(isActive, TAG, uri) { _exportState.postValue(ExportState.Success(it)) }
            } catch (e: Exception) {
                // A coroutine cancellation is also an Exception, so cancelling lands here too.
                MediaHelper.failExport(e, TAG, null) { _exportState.postValue(ExportState.Failed(it)) }
            } finally {
                // Runs on success, failure and cancellation, because the cache copy is no longer
                // needed once it is in the gallery.
                outFile.delete()
                retriever.release()
            }
        }
    }
}
