/*
 * Builds timeline thumbnails for one video, joins a second clip before or after it into a cache
 * file, and copies a file to the gallery, reporting each outcome through LiveData. extractFrames
 * runs readTimeline on the IO dispatcher. It stores the duration, interval and count in volatile
 * fields that the getters read, and passes each thumbnail to publishFrame, which drops frames from
 * an extraction that a newer one has replaced. synthesize samples both clips at the main clip's
 * frame rate and merges their audio through joinAudio. synthesize, saveToGallery and cancelExport
 * share exportJob, so starting one cancels whichever is running.
 */
package com.talrator.watermark.synthesis

import android.graphics.Bitmap
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import com.talrator.edit.cutting.ScopeActiveCheck
import com.talrator.watermark.remove.AudioData
import com.talrator.watermark.remove.ExportState
import com.talrator.watermark.remove.FrameData
import com.talrator.watermark.remove.copyVideoToGallery
import com.talrator.watermark.remove.displaySize
import com.talrator.watermark.remove.drawFrame
import com.talrator.watermark.remove.durationMs
import com.talrator.watermark.remove.encodeVideo
import com.talrator.watermark.remove.frameAt
import com.talrator.watermark.remove.frameRate
import com.talrator.watermark.remove.openRetriever
import com.talrator.watermark.remove.readAudio
import com.talrator.watermark.remove.readTimeline
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Timeline thumbnails, joining an intro or outro clip to the video (frames fitted to the main
 * video's size, audio carried when the clips' audio formats agree) and saving to the gallery.
 */
class VideoSynthesisVM : BaseViewModel() {

    private val _frameData = MutableLiveData<FrameData>()
    val frameData: LiveData<FrameData> = _frameData

    private val _errorMsg = MutableLiveData<String>()
    val errorMsg: LiveData<String> = _errorMsg

    private val _exportState = MutableLiveData<ExportState>()
    val exportState: LiveData<ExportState> = _exportState

    /** Bumped on the main thread for every extraction; frames of older ones are dropped. */
    private var extractGeneration = 0

    @Volatile
    private var videoDurationMs = 0L
    @Volatile
    private var frameIntervalMs = 0L
    @Volatile
    private var frameCount = 0

    private var extractJob: Job? = null
    private var exportJob: Job? = null
    private val outputFiles = mutableListOf<File>()

    fun getFrameCount(): Int = frameCount

    fun getFrameIntervalMs(): Long = frameIntervalMs

    fun getVideoDurationMs(): Long = videoDurationMs

    fun extractFrames(path: String?) {
        // The generation is bumped before the old job is cancelled, so any frame that job still
        // delivers fails the check in publishFrame.
        val gen = ++extractGeneration
        extractJob?.cancel()
        // The getters report zero frames until the new timeline is read; an empty or null path
        // leaves it at zero and starts no job.
        frameCount = 0
        if (path.isNullOrEmpty()) return
        extractJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val read = readTimeline(path, { durationMs, interval, count ->
                    videoDurationMs = durationMs
                    frameIntervalMs = interval
                    frameCount = count
                }) { i, thumb -> publishFrame(gen, i, thumb) }
                // A false result from readTimeline is reported as a duration error; both error
                // paths switch to Main because they set LiveData values directly.
                if (!read) withContext(Dispatchers.Main) { reportDurationError() }
            } catch (e: Exception) {
                // Cancellation is rethrown so a replaced or cleared extraction is not shown as an
                // error.
                if (e is CancellationException) throw e
                withContext(Dispatchers.Main) { reportExtractError(e) }
            }
        }
    }

    private fun publishFrame(gen: Int, index: Int, bitmap: Bitmap) {
        if (gen != extractGeneration) return
        _frameData.value = FrameData(index, bitmap)
    }

    private fun reportDurationError() {
        _errorMsg.value = "无法读取视频时长"
    }

    private fun reportExtractError(e: Exception) {
        _errorMsg.value = e.message ?: "提取帧失败"
    }

    /** Joins [addPath] before (isHead) or after [mainPath] into a cache file. */
    fun synthesize(mainPath: String, addPath: String, isHead: Boolean) {
        exportJob?.cancel()
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            val outFile = File(BaseApplication.context.cacheDir, "SYN_${System.currentTimeMillis()}.mp4")
            val paths = if (isHead) listOf(addPath, mainPath) else listOf(mainPath, addPath)
            val retrievers = mutableListOf<MediaMetadataRetriever>()
            try {
                paths.forEach { retrievers.add(openRetriever(it)) }
                // paths puts the added clip first when isHead, so the main clip's retriever is
                // then at index 1.
                val main = retrievers[if (isHead) 1 else 0]
                val (width, height) = main.displaySize() ?: throw Exception("无法读取视频尺寸")
                val fps = main.frameRate()
                // Integer division, e.g. 30 fps gives 33333 µs per frame.
                val frameIntervalUs = 1_000_000L / fps
                // Each clip's frame count uses the main clip's fps, e.g. 2500 ms at 30 fps gives
                // 75; a clip under one frame long still gets 1.
                val counts = retrievers.map {
                    val durationMs = it.durationMs()
                    if (durationMs <= 0) throw Exception("无法读取视频时长")
                    (durationMs * fps / 1000L).toInt().coerceAtLeast(1)
                }
                // The second clip's audio is shifted to where its frames begin, e.g. 75 × 33333 =
                // 2,499,975 µs.
                val audio = joinAudio(
                    readAudio(paths[0], ScopeActiveCheck(this)),
                    readAudio(paths[1], ScopeActiveCheck(this)),
                    counts[0] * frameIntervalUs
                )
                // Frame indexes below counts[0] come from the first clip and the rest from the
                // second, timed from the second clip's start.
                encodeVideo(outFile, width, height, fps, counts.sum(), audio, ScopeActiveCheck(this),
                    { _exportState.postValue(ExportState.Progress(it)) }) { i ->
                    val frame = if (i < counts[0]) {
                        retrievers[0].frameAt(i * frameIntervalUs)
                    } else {
                        retrievers[1].frameAt((i - counts[0]) * frameIntervalUs)
                    }
                    drawFrame(frame, width, height)
                }
                // The list is locked because onCleared walks it on the main thread while this runs
                // on IO.
                synchronized(outputFiles) { outputFiles.add(outFile) }
                _exportState.postValue(ExportState.Success(outFile.absolutePath))
            } catch (e: Exception) {
                // Any partly written output is deleted before a cancellation is rethrown, so only
                // finished files stay in the cache.
                outFile.delete()
                if (e is CancellationException) throw e
                _exportState.postValue(ExportState.Failed(e.message ?: "合成失败"))
            } finally {
                // Each release is wrapped so that one failure does not skip the rest.
                retrievers.forEach { runCatching { it.release() } }
            }
        }
    }

    /** The second clip's audio follows the first's when both have the same format. */
    private fun joinAudio(first: AudioData?, second: AudioData?, offsetUs: Long): AudioData? {
        // The shift applies even when the formats differ. If the first clip has no audio, the
        // shifted second track becomes the whole audio; if the formats differ, it is dropped.
        second?.infos?.forEach { it.presentationTimeUs += offsetUs }
        if (first == null) return second
        if (second != null && sameAudio(first.format, second.format)) {
            first.samples.addAll(second.samples)
            first.infos.addAll(second.infos)
        }
        return first
    }

    private fun sameAudio(a: MediaFormat, b: MediaFormat): Boolean =
        a.getString(MediaFormat.KEY_MIME) == b.getString(MediaFormat.KEY_MIME) &&
            a.getInteger(MediaFormat.KEY_SAMPLE_RATE) == b.getInteger(MediaFormat.KEY_SAMPLE_RATE) &&
            a.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == b.getInteger(MediaFormat.KEY_CHANNEL_COUNT)

    fun saveToGallery(srcPath: String) {
        exportJob?.cancel()
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val uri = copyVideoToGallery(srcPath, "SYN")
                _exportState.postValue(ExportState.Success(uri.toString()))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                _exportState.postValue(ExportState.Failed(e.message ?: "保存失败"))
            }
        }
    }

    /**
     * Failed is posted even when no export was running.
     */
    fun cancelExport() {
        exportJob?.cancel()
        _exportState.postValue(ExportState.Failed("已取消导出"))
    }

    /**
     * Deletes every synthesized cache file, so a path handed out through Success no longer exists
     * after this.
     */
    override fun onCleared() {
        extractJob?.cancel()
        exportJob?.cancel()
        synchronized(outputFiles) { outputFiles.forEach { it.delete() } }
        super.onCleared()
    }
}
