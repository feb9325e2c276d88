/*
 * Dubs a video by recording from the microphone. extractFrames sets videoDurationMs and posts one
 * thumbnail per frameIntervalMs, handing UI updates to helper functions on the main thread.
 * startRecording writes each take as a mono 16-bit 44.1 kHz WAV in the cache and, once
 * stopRecording sets stopAtMs, adds a RecordSegment to segments. exportVideo needs the duration
 * from extractFrames: it builds a mono mix the length of the video, optionally seeded with the
 * resampled original audio, adds every segment at its start time, encodes AAC and muxes the result
 * with the original video track.
 */
package com.talrator.edit.recording

import android.graphics.Bitmap
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import com.talrator.edit.cutting.ExportState
import com.talrator.edit.cutting.ScopeActiveCheck
import com.talrator.edit.cutting.createOutputUri
import com.talrator.edit.cutting.setRetrieverDataSource
import com.talrator.edit.media.MediaHelper
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 视频配音：时间轴抽帧、分段录音（WAV）、撤销，导出时把录音混入（可保留原声）并与原视频轨封装。
 */
class VideoRecordingVM : BaseViewModel() {

    companion object {
        private const val TAG = "VideoRecordingVM"
        /**
         * Used as the rate for recording, the export mix and the WAV header, so these three must
         * agree.
         */
        private const val SAMPLE_RATE = 44100
        /**
         * Takes shorter than this are discarded when recording stops.
         */
        private const val MIN_RECORD_MS = 1000L
        private const val THUMB_HEIGHT = 120
    }

    internal val _durationReady = MutableLiveData<Long>()
    val durationReady: LiveData<Long> = _durationReady

    internal val _frameData = MutableLiveData<RecordFrameData>()
    val frameData: LiveData<RecordFrameData> = _frameData

    internal val _extractDone = MutableLiveData<Int>()
    val extractDone: LiveData<Int> = _extractDone

    internal val _errorMsg = MutableLiveData<String>()
    val errorMsg: LiveData<String> = _errorMsg

    internal val _isRecording = MutableLiveData(false)
    val isRecording: LiveData<Boolean> = _isRecording

    /**
     * The live segment list; _recordSegments always publishes a copy of it, and export works on a
     * snapshot.
     */
    internal val segments = mutableListOf<RecordSegment>()
    internal val _recordSegments = MutableLiveData<List<RecordSegment>>()
    val recordSegments: LiveData<List<RecordSegment>> = _recordSegments

    private val _recordStartMs = MutableLiveData<Long?>()
    val recordStartMs: LiveData<Long?> = _recordStartMs

    internal val _exportState = MutableLiveData<ExportState>()
    val exportState: LiveData<ExportState> = _exportState

    /** 时间轴每帧代表的时长 */
    val frameIntervalMs = 1000L

    /**
     * Written by extractFrames on the IO dispatcher and read from other threads, hence volatile.
     */
    @Volatile
    var frameCount = 0
        private set

    @Volatile
    var videoDurationMs = 0L
        private set

    private var extractJob: Job? = null
    private var recordJob: Job? = null
    private var exportJob: Job? = null

    /**
     * A value of -1 means keep recording; stopRecording stores the stop position here, and the
     * recording loop on the IO dispatcher watches it.
     */
    @Volatile
    private var stopAtMs = -1L

    fun extractFrames(path: String?) {
        if (path.isNullOrEmpty()) return
        extractJob?.cancel()
        extractJob = viewModelScope.launch(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            try {
                setRetrieverDataSource(retriever, path)
                val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull() ?: 0L
                if (durationMs <= 0) {
                    withContext(Dispatchers.Main) { extractFramesUnreadableDuration(this@VideoRecordingVM) }
                    return@launch
                }
                videoDurationMs = durationMs
                // Rounds up so that a partial second still gets a frame; 2500 ms gives 3 frames.
                frameCount = ((durationMs + frameIntervalMs - 1) / frameIntervalMs).toInt()
                withContext(Dispatchers.Main) { extractFramesSetDuration(this@VideoRecordingVM, durationMs) }

                var successCount = 0
                for (index in 0 until frameCount) {
                    if (!isActive) break
                    // MediaMetadataRetriever takes microseconds; frame 2 is requested at 2_000_000
                    // µs.
                    val frame = retriever.getFrameAtTime(index * frameIntervalMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    // 抽帧失败的位置放空白帧，保持子 View 位置与帧下标一致
                    val thumb = if (frame != null) {
                        successCount++
                        val w = (frame.width * THUMB_HEIGHT / frame.height.coerceAtLeast(1)).coerceAtLeast(1)
                        // The source bitmap is recycled only when scaling returned a different
                        // bitmap.
                        Bitmap.createScaledBitmap(frame, w, THUMB_HEIGHT, true).also { if (it != frame) frame.recycle() }
                    } else {
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                    }
                    withContext(Dispatchers.Main) { extractFramesSetFrame(this@VideoRecordingVM, index, thumb) }
                }
                withContext(Dispatchers.Main) { extractFramesSetDone(this@VideoRecordingVM, successCount) }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e(TAG, "extractFrames 失败: ${e.message}", e)
                withContext(Dispatchers.Main) { extractFramesSetError(this@VideoRecordingVM, e) }
            } finally {
                // The retriever is released on every path, including cancellation.
                retriever.release()
            }
        }
    }

    /**
     * 从视频位置 [startMs] 开始录音，直到 [stopRecording]；每段写成一个 WAV。
     */
    fun startRecording(startMs: Long) {
        // The state is set synchronously before the launch, so a second call made before the
        // coroutine starts is ignored.
        if (_isRecording.value == true) return
        stopAtMs = -1L
        _isRecording.value = true
        _recordStartMs.value = startMs
        recordJob = viewModelScope.launch(Dispatchers.IO) {
            // Any failure to create, initialize or start AudioRecord ends as null.
            val record = runCatching {
                val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
                AudioRecord(
                    MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuffer, 4096)
                ).also {
                    if (it.state != AudioRecord.STATE_INITIALIZED) {
                        it.release()
                        throw IllegalStateException("AudioRecord not initialized")
                    }
                    it.startRecording()
                }
            }.getOrNull()
            // On microphone failure, the error is reported and the recording state is reset
            // without creating a segment.
            if (record == null) {
                withContext(Dispatchers.Main) {
                    startRecordingMicError(this@VideoRecordingVM)
                    startRecordingStopRecording(this@VideoRecordingVM)
                    _recordStartMs.value = null
                }
                return@launch
            }

            val dir = BaseApplication.context.externalCacheDir ?: BaseApplication.context.cacheDir
            val wav = File(dir, "record_${System.currentTimeMillis()}.wav")
            var pcmBytes = 0L
            try {
                RandomAccessFile(wav, "rw").use { out ->
                    out.write(ByteArray(44))
                    val buffer = ByteArray(4096)
                    // Keeps reading until stopRecording sets stopAtMs or the job is cancelled.
                    while (stopAtMs < 0 && isActive) {
                        val n = record.read(buffer, 0, buffer.size)
                        if (n > 0) {
                            out.write(buffer, 0, n)
                            pcmBytes += n
                        }
                    }
                    out.seek(0)
                    out.write(wavHeader(pcmBytes))
                }
            } finally {
                runCatching { record.stop() }
                record.release()
            }

            // Without a stop position, the end is derived from bytes written; 88200 bytes at 44100
            // Hz × 2 bytes is 1000 ms.
            val endMs = if (stopAtMs >= 0) stopAtMs else startMs + pcmBytes * 1000 / (SAMPLE_RATE * 2)
            withContext(Dispatchers.Main) {
                // A take under MIN_RECORD_MS loses its WAV file instead of becoming a segment.
                if (endMs - startMs < MIN_RECORD_MS) {
                    wav.delete()
                    startRecordingTooShort(this@VideoRecordingVM)
                } else {
                    startRecordingAddSegment(this@VideoRecordingVM, RecordSegment(startMs, endMs, wav.absolutePath))
                }
                startRecordingStopRecording(this@VideoRecordingVM)
                _recordStartMs.value = null
            }
        }
    }

    fun stopRecording(endMs: Long) {
        if (_isRecording.value != true) return
        // The recording loop notices this on its next pass, after the current read returns.
        stopAtMs = endMs
    }

    fun revokeLastSegment() {
        // Undo is refused while recording; otherwise the last segment is removed and its WAV file
        // is deleted.
        if (_isRecording.value == true || segments.isEmpty()) return
        File(segments.removeAt(segments.size - 1).wavPath).delete()
        _recordSegments.value = segments.toList()
    }

    fun cancelExport() {
        exportJob?.cancel()
        _exportState.postValue(ExportState.Failed("已取消导出"))
    }

    /**
     * 导出：原声（可选）+ 各录音段混音 → AAC（进度 0..50）→ 与原视频轨封装（进度 50..100）。
     */
    fun exportVideo(path: String?, keepOriginalAudio: Boolean) {
        if (path.isNullOrEmpty()) {
            _exportState.value = ExportState.Failed("视频路径为空")
            return
        }
        // A snapshot, so undo or new takes do not change an export already running.
        val recorded = segments.toList()
        exportJob?.cancel()
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            var targetUri: Uri? = null
            try {
                val durationMs = videoDurationMs
                if (durationMs <= 0) throw Exception("无法读取视频时长")
                // The mix is mono at SAMPLE_RATE for the whole video; 10_000 ms gives 441000
                // samples.
                val mix = ShortArray((durationMs * SAMPLE_RATE / 1000).toInt())

                if (keepOriginalAudio) {
                    MediaHelper.decodeAudio(path, ScopeActiveCheck(this))?.let { original ->
                        val frames = (original.frames.toLong() * SAMPLE_RATE / original.sampleRate).toInt()
                        val mono = MediaHelper.resample(original, frames, SAMPLE_RATE, 1)
                        // The original is cut to the mix length, and any shortfall stays silent.
                        System.arraycopy(mono.data, 0, mix, 0, minOf(mono.data.size, mix.size))
                    }
                }

                val mixActive = ScopeActiveCheck(this)
                for (segment in recorded) {
                    if (!mixActive()) break
                    val bytes = File(segment.wavPath).readBytes()
                    // Skips the 44-byte header that wavHeader writes.
                    val pcm = ShortArray((bytes.size - 44).coerceAtLeast(0) / 2)
                    ByteBuffer.wrap(bytes, 44, pcm.size * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm)
                    // The segment's start in mix samples; 2500 ms gives 110250.
                    val offset = (segment.startMs * SAMPLE_RATE / 1000).toInt()
                    // The copy is limited by the recorded samples, the segment's durationMs and
                    // the room left in the mix.
                    val count = minOf(pcm.size, (segment.durationMs * SAMPLE_RATE / 1000).toInt(), mix.size - offset)
                    for (i in 0 until count) {
                        // Adds the take to the mix and saturates at the 16-bit limits.
                        mix[offset + i] = (mix[offset + i] + pcm[i]).coerceIn(-32768, 32767).toShort()
                    }
                }

                val samples = mutableListOf<ByteArray>()
                val infos = mutableListOf<MediaCodec.BufferInfo>()
                val encodedFormat = MediaHelper.encodeAac(
                    MediaHelper.Pcm(mix, SAMPLE_RATE, 1), samples, infos,
                    ScopeActiveCheck(this), EncodedFormatProgress(this@VideoRecordingVM)
                )

                val uri = createOutputUri("RECORD")
                targetUri = uri
                MediaHelper.muxWithVideoTrack(
                    path, uri, encodedFormat, samples, infos, { it },
                    ScopeActiveCheck(this), ExportVideoProgressOffset(this@VideoRecordingVM)
                )

                MediaHelper.finishExport(isActive, TAG, uri) { _exportState.postValue(ExportState.Success(it)) }
            } catch (e: Exception) {
                MediaHelper.failExport(e, TAG, targetUri) { _exportState.postValue(ExportState.Failed(it)) }
            }
        }
    }

    override fun onCleared() {
        extractJob?.cancel()
        recordJob?.cancel()
        exportJob?.cancel()
        // Deletes every segment's WAV file when the ViewModel goes away; failures are ignored.
        segments.forEach { runCatching { File(it.wavPath).delete() } }
        super.onCleared()
    }

    /** 44 字节 WAV 头：PCM 16 位单声道 */
    private fun wavHeader(pcmBytes: Long): ByteArray {
        // Chunk size is pcmBytes + 36, the fmt chunk is 16 bytes with format 1 and 1 channel, the
        // byte rate is SAMPLE_RATE × 2, block align is 2 and samples are 16-bit.
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt((pcmBytes + 36).toInt()); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
            putInt(SAMPLE_RATE); putInt(SAMPLE_RATE * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(pcmBytes.toInt())
        }.array()
    }
}
