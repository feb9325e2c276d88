package com.talrator.edit.reverse

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import com.talrator.edit.cutting.createOutputUri
import com.talrator.edit.cutting.setRetrieverDataSource
import com.talrator.edit.fast.ExportState
import com.talrator.edit.media.MediaHelper
import com.talrator.edit.media.fillYuv
import java.nio.ByteBuffer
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
        private const val FPS = 30
    }

    private val _exportState = MutableLiveData<ExportState>()
    val exportState: LiveData<ExportState> = _exportState

    /** 倒放预览帧 */
    private val _previewFrame = MutableLiveData<Bitmap>()
    val previewFrame: LiveData<Bitmap> = _previewFrame

    private var exportJob: Job? = null
    private var previewJob: Job? = null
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
        if (path.isNullOrEmpty() || previewJob?.isActive == true) return
        previewJob = viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val retriever = previewRetriever ?: MediaMetadataRetriever().also {
                    setRetrieverDataSource(it, path)
                    previewRetriever = it
                }
                retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
            }.getOrNull()?.let { _previewFrame.postValue(it) }
        }
    }

    fun exportVideo(path: String?) {
        if (path.isNullOrEmpty()) {
            _exportState.value = ExportState.Failed("视频路径为空")
            return
        }
        exportJob?.cancel()
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            var codec: MediaCodec? = null
            var muxer: MediaMuxer? = null
            var pfd: ParcelFileDescriptor? = null
            var targetUri: Uri? = null
            try {
                setRetrieverDataSource(retriever, path)
                val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull() ?: 0L
                if (durationMs <= 0) throw Exception("无法读取视频时长")
                val videoW = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
                val videoH = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
                if (videoW <= 0 || videoH <= 0) throw Exception("无法读取视频尺寸")
                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull() ?: 0
                // 抽出的帧已按旋转角转正，输出尺寸取显示方向并取偶数
                val rotated = rotation == 90 || rotation == 270
                val outW = ((if (rotated) videoH else videoW) and 0x7FFFFFFE).coerceAtLeast(2)
                val outH = ((if (rotated) videoW else videoH) and 0x7FFFFFFE).coerceAtLeast(2)
                val frameCount = (durationMs * FPS / 1000L).toInt().coerceAtLeast(1)
                val frameIntervalUs = 1_000_000L / FPS

                // 音频：按采样帧倒序
                val audioSamples = mutableListOf<ByteArray>()
                val audioInfos = mutableListOf<MediaCodec.BufferInfo>()
                val audioFormat = MediaHelper.decodeAudio(path) { isActive }?.let { pcm ->
                    val reversed = ShortArray(pcm.data.size)
                    for (f in 0 until pcm.frames) {
                        System.arraycopy(pcm.data, f * pcm.channels, reversed, (pcm.frames - 1 - f) * pcm.channels, pcm.channels)
                    }
                    MediaHelper.encodeAac(MediaHelper.Pcm(reversed, pcm.sampleRate, pcm.channels), audioSamples, audioInfos, { isActive }) {}
                }

                val uri = createOutputUri("REVERSE")
                targetUri = uri
                pfd = BaseApplication.context.contentResolver.openFileDescriptor(uri, "rw")
                    ?: throw Exception("创建输出文件失败")

                val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outW, outH).apply {
                    setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                    setInteger(MediaFormat.KEY_BIT_RATE, 4_000_000)
                    setInteger(MediaFormat.KEY_FRAME_RATE, FPS)
                    setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
                }
                val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
                codec = encoder
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                encoder.start()
                val mux = MediaMuxer(pfd.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                muxer = mux

                val info = MediaCodec.BufferInfo()
                var videoTrack = -1
                var muxerStarted = false
                var inputDone = false
                var frameIndex = 0
                while (isActive) {
                    if (!inputDone) {
                        val inIndex = encoder.dequeueInputBuffer(10_000L)
                        if (inIndex >= 0) {
                            if (frameIndex >= frameCount) {
                                encoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                // 第 i 个输出帧取原视频倒数第 i 帧
                                val sourceUs = (frameCount - 1 - frameIndex) * frameIntervalUs
                                val source = retriever.getFrameAtTime(sourceUs, MediaMetadataRetriever.OPTION_CLOSEST)
                                val frame = when {
                                    source == null -> Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)
                                    source.width != outW || source.height != outH -> Bitmap.createScaledBitmap(source, outW, outH, true)
                                    else -> source
                                }
                                encoder.getInputImage(inIndex)?.let { fillYuv(it, frame) }
                                val size = encoder.getInputBuffer(inIndex)?.capacity() ?: (outW * outH * 3 / 2)
                                encoder.queueInputBuffer(inIndex, 0, size, frameIndex * frameIntervalUs, 0)
                                if (frame != source) frame.recycle()
                                source?.recycle()
                                frameIndex++
                                _exportState.postValue(ExportState.Progress(frameIndex * 100 / frameCount))
                            }
                        }
                    }
                    val outIndex = encoder.dequeueOutputBuffer(info, 10_000L)
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        videoTrack = mux.addTrack(encoder.outputFormat)
                        val audioTrack = audioFormat?.let { runCatching { mux.addTrack(it) }.getOrDefault(-1) } ?: -1
                        mux.start()
                        muxerStarted = true
                        if (audioTrack >= 0) {
                            for (i in audioSamples.indices) {
                                mux.writeSampleData(audioTrack, ByteBuffer.wrap(audioSamples[i]), audioInfos[i])
                            }
                        }
                    } else if (outIndex >= 0) {
                        val buffer = encoder.getOutputBuffer(outIndex)
                        if ((info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0
                        if (buffer != null && info.size > 0 && muxerStarted) {
                            buffer.position(info.offset)
                            buffer.limit(info.offset + info.size)
                            mux.writeSampleData(videoTrack, buffer, info)
                        }
                        encoder.releaseOutputBuffer(outIndex, false)
                        if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break
                    }
                }

                MediaHelper.finishExport(isActive, TAG, uri) { _exportState.postValue(ExportState.Success(it)) }
            } catch (e: Exception) {
                MediaHelper.failExport(e, TAG, targetUri) { _exportState.postValue(ExportState.Failed(it)) }
            } finally {
                runCatching { codec?.stop() }
                runCatching { codec?.release() }
                runCatching { muxer?.stop() }
                runCatching { muxer?.release() }
                runCatching { pfd?.close() }
                retriever.release()
            }
        }
    }
}
