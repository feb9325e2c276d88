/*
 * Trims a video without re-encoding and makes timeline thumbnails. extractFrames works on the IO
 * dispatcher: it reads the duration, publishes it, then takes one frame per second scaled to 120
 * px high, hands each out with its index, and ends with a count of frames made; results pass
 * through small wrapper objects invoked on the main thread. cropVideo collects the audio samples
 * into memory, seeks the video to the key frame before the start, remuxes both into an MP4 whose
 * destination comes from createOutputUri and is finished by MediaHelper, and reports progress and
 * a final state through exportState. A new call of either kind cancels the previous one, and
 * onCleared cancels both.
 */
package com.talrator.edit.cutting

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import com.talrator.edit.media.MediaHelper
import java.nio.ByteBuffer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * [CuttingDurationVM]
 *
 * 视频时长裁剪：抽取时间轴缩略帧；把选取的 [start, end] 区间原样转封装（不重新编码）为 MP4 写入相册。
 */
class CuttingDurationVM : BaseViewModel() {

    companion object {
        const val TAG = "CuttingDurationVM"

        /** 时间轴缩略帧高度(px) */
        private const val THUMB_HEIGHT = 120
    }

    /**
     * The setters are internal, not private, so other code in the module, such as the wrappers
     * given this view model, can post to them.
     */
    internal val _durationReady = MutableLiveData<Long>()
    val durationReady: LiveData<Long> = _durationReady

    internal val _frameData = MutableLiveData<FrameData>()
    val frameData: LiveData<FrameData> = _frameData

    /**
     * Carries the number of thumbnails actually made, which is lower than getFrameCount() when a
     * frame cannot be read.
     */
    internal val _extractDone = MutableLiveData<Int>()
    val extractDone: LiveData<Int> = _extractDone

    internal val _errorMsg = MutableLiveData<String>()
    val errorMsg: LiveData<String> = _errorMsg

    internal val _exportState = MutableLiveData<ExportState>()
    val exportState: LiveData<ExportState> = _exportState

    /** 时间轴上每帧代表的时长 */
    val frameIntervalMs = 1000L

    /**
     * Volatile because it is written on an IO thread and read from the main thread.
     */
    @Volatile
    var videoDurationMs = 0L
        private set

    @Volatile
    private var plannedFrameCount = 0

    /**
     * Zero until a duration has been read.
     */
    fun getFrameCount(): Int = plannedFrameCount

    private var extractJob: Job? = null
    private var exportJob: Job? = null

    /**
     * Cancelling lets each job's finally block release the retriever, extractor and muxer.
     */
    override fun onCleared() {
        extractJob?.cancel()
        exportJob?.cancel()
        super.onCleared()
    }

    /**
     * 读取时长后按 frameIntervalMs 依次抽帧，按序号顺序发出缩略图。
     */
    fun extractFrames(path: String?) {
        // Sets the value directly, so this call must be made on the main thread.
        if (path.isNullOrEmpty()) {
            _errorMsg.value = "视频路径为空"
            return
        }
        // A new extraction stops the previous one, so frames from two videos never interleave.
        extractJob?.cancel()
        extractJob = viewModelScope.launch(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            var successCount = 0
            try {
                setRetrieverDataSource(retriever, path)
                val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull() ?: 0L
                // A missing or unparsable duration reads as 0 and ends with the duration-error
                // wrapper, without frames.
                if (durationMs <= 0) {
                    withContext(Dispatchers.Main) { ExtractFramesDurationError(this@CuttingDurationVM)() }
                    return@launch
                }
                // Both are set before durationReady, whose observer reads getFrameCount(). 10_500 ms gives 11 frames.
                videoDurationMs = durationMs
                // Ceiling division, so a partial last second still gets a frame.
                plannedFrameCount = ((durationMs + frameIntervalMs - 1) / frameIntervalMs).toInt()
                withContext(Dispatchers.Main) { ExtractFramesDurationReady(this@CuttingDurationVM, durationMs)() }

                // Frame i is taken at i seconds; getFrameAtTime wants microseconds, so index 3
                // asks for 3 000 000.
                for (index in 0 until plannedFrameCount) {
                    // Checked for each frame, so a cancel stops the loop after at most one more
                    // frame.
                    if (!isActive) break
                    // OPTION_CLOSEST_SYNC returns the nearest key frame instead of decoding an
                    // exact one; a null frame is skipped, leaving no thumbnail at that index.
                    val frame = retriever.getFrameAtTime(
                        index * frameIntervalMs * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                    ) ?: continue
                    // Keeps the aspect ratio at 120 px high: a 1920×1080 frame gives 1920*120/1080
                    // = 213 px wide; both coercions keep sizes at least 1.
                    val width = (frame.width * THUMB_HEIGHT / frame.height.coerceAtLeast(1)).coerceAtLeast(1)
                    val scaled = Bitmap.createScaledBitmap(frame, width, THUMB_HEIGHT, true)
                    // createScaledBitmap can return the same bitmap when the size already matches,
                    // so the source is recycled only when a new one was made.
                    if (scaled != frame) frame.recycle()
                    successCount++
                    withContext(Dispatchers.Main) { ExtractFramesFrameReady(this@CuttingDurationVM, index, scaled)() }
                }
                // After a cancel, withContext throws CancellationException instead, so the done
                // count reaches observers only from an active job.
                withContext(Dispatchers.Main) { ExtractFramesDone(this@CuttingDurationVM, successCount)() }
            } catch (e: Exception) {
                // Rethrown so a cancel is not reported as a failure.
                if (e is CancellationException) throw e
                Log.e(TAG, "extractFrames 失败: ${e.message}", e)
                withContext(Dispatchers.Main) { ExtractFramesFailure(this@CuttingDurationVM, e)() }
            } finally {
                retriever.release()
            }
        }
    }

    fun cancelExport() {
        // A cancelled export posts nothing itself, and the activity needs a final state.
        exportJob?.cancel()
        // postValue lets this be called from any thread.
        _exportState.postValue(ExportState.Failed("已取消导出"))
    }

    /**
     * 导出 [startMs, endMs]：视频从 startMs 之前最近的关键帧起拷贝到 endMs，音频取区间内样本，
     * 时间戳以视频首帧为 0，写入相册。
     */
    fun cropVideo(path: String?, startMs: Long, endMs: Long) {
        // Set directly, so this call must be made on the main thread.
        if (path.isNullOrEmpty()) {
            _exportState.value = ExportState.Failed("视频路径为空")
            return
        }
        exportJob?.cancel()
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            val extractor = MediaExtractor()
            var muxer: MediaMuxer? = null
            var pfd: ParcelFileDescriptor? = null
            var targetUri: Uri? = null
            try {
                setRetrieverDataSource(retriever, path)
                // The muxer copies samples without rotating them, so the source rotation is kept
                // as an orientation hint.
                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.toIntOrNull() ?: 0
                // Milliseconds become microseconds, so 2 500 ms gives 2 500 000 µs.
                val startUs = startMs * 1000
                val endUs = endMs * 1000

                val audioSamples = mutableListOf<ByteArray>()
                val audioInfos = mutableListOf<MediaCodec.BufferInfo>()
                // Audio is read in a separate pass before the video; a null format means the
                // output has no audio track.
                val audioFormat = extractAudioSamples(path, audioSamples, audioInfos, ScopeActiveCheck(this))

                setExtractorDataSource(extractor, path)
                val videoTrack = findTrackIndex(extractor, "video/")
                if (videoTrack < 0) throw Exception("未找到视频轨道")
                extractor.selectTrack(videoTrack)
                // A copy without re-encoding must begin on a key frame, so the video starts at the
                // sync frame at or before startUs.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                // The sync frame at or before startUs becomes time 0 of the output.
                val baseUs = extractor.sampleTime.takeIf { it in 0..startUs } ?: startUs

                // targetUri is kept so a later failure can pass the created entry to failExport.
                val uri = createOutputUri()
                targetUri = uri
                val fd = BaseApplication.context.contentResolver.openFileDescriptor(uri, "rw")
                    ?: throw Exception("创建输出文件失败")
                pfd = fd
                val mux = MediaMuxer(fd.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                // Kept in the outer variable so the finally block can stop and release it even if
                // a later step throws.
                muxer = mux
                mux.setOrientationHint(rotation)
                val videoTrackIndex = mux.addTrack(extractor.getTrackFormat(videoTrack))
                val audioTrackIndex = if (audioFormat != null) {
                    // A format the MP4 muxer refuses gives -1, and the export goes on without
                    // audio.
                    runCatching { mux.addTrack(audioFormat) }.getOrDefault(-1)
                } else {
                    -1
                }
                // All tracks must be added before start, and no sample may be written until after
                // it.
                mux.start()

                if (audioTrackIndex >= 0) {
                    for (index in audioSamples.indices) {
                        val info = audioInfos[index]
                        // Only audio inside [startUs, endUs] is kept; since baseUs ≤ startUs,
                        // shifted times stay non-negative: base 1 800 000 and a sample at 2 000
                        // 000 give 200 000.
                        if (info.presentationTimeUs < startUs || info.presentationTimeUs > endUs) continue
                        // The stored BufferInfo is changed in place before being written.
                        info.presentationTimeUs -= baseUs
                        mux.writeSampleData(audioTrackIndex, ByteBuffer.wrap(audioSamples[index]), info)
                    }
                }
                copyVideoSamples(
                    extractor, mux, videoTrackIndex, baseUs, startUs, endUs,
                    CropVideoProgress(this@CuttingDurationVM), ScopeActiveCheck(this)
                )

                // The file is complete only after stop, so it is stopped before Success.
                if (isActive) mux.stop()
                MediaHelper.finishExport(isActive, TAG, uri) { _exportState.postValue(ExportState.Success(it)) }
            } catch (e: Exception) {
                MediaHelper.failExport(e, TAG, targetUri) { _exportState.postValue(ExportState.Failed(it)) }
            } finally {
                // stop and release can throw, for example when stop already ran above; each
                // failure is swallowed so the remaining resources are still closed.
                runCatching { muxer?.stop() }
                runCatching { muxer?.release() }
                runCatching { pfd?.close() }
                runCatching { extractor.release() }
                retriever.release()
            }
        }
    }

    /**
     * 从已 seek 的位置拷贝视频样本到 endUs，时间戳减去 baseUs，按区间进度回报百分比。
     */
    private fun copyVideoSamples(
        extractor: MediaExtractor,
        muxer: MediaMuxer,
        trackIndex: Int,
        baseUs: Long,
        startUs: Long,
        endUs: Long,
        onProgress: (Int) -> Unit,
        isActiveCheck: () -> Boolean
    ) {
        // One 4 MiB buffer is reused; each video sample must fit in it.
        val buffer = ByteBuffer.allocate(4 * 1024 * 1024)
        val info = MediaCodec.BufferInfo()
        var lastPercent = -1
        // The loop ends on cancel, at the end of the stream (negative size), or at the first
        // sample after endUs.
        while (isActiveCheck()) {
            buffer.clear()
            val size = extractor.readSampleData(buffer, 0)
            if (size < 0) break
            val sampleTime = extractor.sampleTime
            // The output may begin before startUs, from the key frame at baseUs, but holds no
            // video past endUs.
            if (sampleTime > endUs) break
            // The extractor's sync flag becomes the codec key-frame flag, so the muxer marks those
            // samples as sync samples.
            val flags = if ((extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                MediaCodec.BUFFER_FLAG_KEY_FRAME
            } else {
                0
            }
            // Times are shifted by baseUs; a sample timed before baseUs is written at 0.
            info.set(0, size, (sampleTime - baseUs).coerceAtLeast(0), flags)
            // Position and limit are set so writeSampleData reads exactly size bytes from the
            // start.
            buffer.position(0)
            buffer.limit(size)
            muxer.writeSampleData(trackIndex, buffer, info)
            // Progress is over the chosen range: start 2 000 000, end 12 000 000 and a sample at 7
            // 000 000 give 50; samples before the start clamp to 0, and coerceAtLeast(1) avoids
            // dividing by zero when start equals end.
            val percent = ((sampleTime - startUs) * 100 / (endUs - startUs).coerceAtLeast(1)).toInt().coerceIn(0, 100)
            // Reported only when the percentage changes, not for every sample.
            if (percent != lastPercent) {
                lastPercent = percent
                onProgress(percent)
            }
            extractor.advance()
        }
    }
}
