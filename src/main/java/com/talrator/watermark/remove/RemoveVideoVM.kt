package com.talrator.watermark.remove

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.media.MediaMetadataRetriever
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Timeline thumbnails, paused-frame capture and the export that blurs the painted area of every
 * frame.
 */
class RemoveVideoVM : BaseViewModel() {

    private val _frameData = MutableLiveData<FrameData>()
    val frameData: LiveData<FrameData> = _frameData

    private val _errorMsg = MutableLiveData<String>()
    val errorMsg: LiveData<String> = _errorMsg

    private val _exportState = MutableLiveData<ExportState>()
    val exportState: LiveData<ExportState> = _exportState

    @Volatile
    private var videoDurationMs = 0L
    @Volatile
    private var frameIntervalMs = 0L
    @Volatile
    private var frameCount = 0

    private var extractJob: Job? = null
    private var exportJob: Job? = null

    fun getFrameCount(): Int = frameCount

    fun getFrameIntervalMs(): Long = frameIntervalMs

    fun getVideoDurationMs(): Long = videoDurationMs

    fun extractFrames(path: String?) {
        if (path.isNullOrEmpty()) {
            _errorMsg.value = "视频路径为空"
            return
        }
        extractJob?.cancel()
        extractJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val read = readTimeline(path, { durationMs, interval, count ->
                    videoDurationMs = durationMs
                    frameIntervalMs = interval
                    frameCount = count
                }) { i, thumb -> _frameData.value = FrameData(i, thumb) }
                if (!read) withContext(Dispatchers.Main) { _errorMsg.value = "无法读取视频时长" }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                withContext(Dispatchers.Main) { _errorMsg.value = e.message ?: "提取帧失败" }
            }
        }
    }

    fun captureFrame(path: String?, positionMs: Long, onResult: (Bitmap?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val bitmap = if (path.isNullOrEmpty()) null else runCatching {
                val r = openRetriever(path)
                try {
                    r.frameAt(positionMs * 1000)
                } finally {
                    r.release()
                }
            }.getOrNull()
            withContext(Dispatchers.Main) { onResult(bitmap) }
        }
    }

    fun cancelExport() {
        exportJob?.cancel()
        _exportState.postValue(ExportState.Failed("已取消导出"))
    }

    /**
     * Re-encodes the video with the pixels under [mask] (frame-sized, opaque where painted)
     * blurred, keeps the audio, and saves the result to the gallery.
     */
    fun exportVideo(path: String?, mask: Bitmap) {
        if (path.isNullOrEmpty()) {
            _exportState.value = ExportState.Failed("视频路径为空")
            return
        }
        exportJob?.cancel()
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            val outFile = File(BaseApplication.context.cacheDir, "RM_${System.currentTimeMillis()}.mp4")
            var retriever: MediaMetadataRetriever? = null
            try {
                val r = openRetriever(path).also { retriever = it }
                val durationMs = r.durationMs()
                if (durationMs <= 0) throw Exception("无法读取视频时长")
                val (width, height) = r.displaySize() ?: throw Exception("无法读取视频尺寸")
                val fps = r.frameRate()
                val frameCount = (durationMs * fps / 1000L).toInt().coerceAtLeast(1)
                val frameIntervalUs = 1_000_000L / fps
                val scaledMask = Bitmap.createScaledBitmap(mask, width, height, true)
                val audio = readAudio(path) { isActive }
                encodeVideo(outFile, width, height, fps, frameCount, audio, { isActive },
                    { _exportState.postValue(ExportState.Progress(it)) }) { i ->
                    blurMasked(drawFrame(r.frameAt(i * frameIntervalUs), width, height), scaledMask)
                }
                val uri = copyVideoToGallery(outFile.absolutePath, "RM")
                _exportState.postValue(ExportState.Success(uri.toString()))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                _exportState.postValue(ExportState.Failed(e.message ?: "导出失败"))
            } finally {
                retriever?.release()
                outFile.delete()
            }
        }
    }

    /** Pixelates a 1/16 copy back to full size and keeps it only where the mask is painted. */
    private fun blurMasked(frame: Bitmap, mask: Bitmap): Bitmap {
        val small = Bitmap.createScaledBitmap(frame, (frame.width / 16).coerceAtLeast(1), (frame.height / 16).coerceAtLeast(1), true)
        val blurred = Bitmap.createScaledBitmap(small, frame.width, frame.height, true)
        val layer = mask.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(layer).drawBitmap(blurred, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
        Canvas(frame).drawBitmap(layer, 0f, 0f, null)
        small.recycle()
        blurred.recycle()
        layer.recycle()
        return frame
    }

    override fun onCleared() {
        extractJob?.cancel()
        exportJob?.cancel()
        super.onCleared()
    }
}
