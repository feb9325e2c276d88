/*
 * Exports a cropped copy of a video as an H.264 MP4 saved to the shared Movies collection. The
 * view model reads duration, size, rotation and frame rate with MediaMetadataRetriever and turns
 * the normalized CropRegion into even pixel bounds. It grabs one bitmap per frame interval, crops
 * and scales it, and writes it as YUV420 into the encoder's input image. The original audio is
 * read into memory up front and added to the muxer only after the encoder reports its output
 * format, because tracks must be added before the muxer starts. Progress, success and failure go
 * out through exportState, and a single exportJob is kept so that a new export, cancelExport or
 * onCleared cancels the running one.
 */
package com.talrator.edit.cutting

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import java.io.File
import java.nio.ByteBuffer
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * [CuttingSizeVM]
 *
 * 视频尺寸裁剪导出：逐帧抽取、裁剪缩放、编码为 H264，并与原视频音轨一起封装为 MP4 写入相册。
 */
class CuttingSizeVM : BaseViewModel() {

    companion object {
        const val TAG = "CuttingSizeVM"
    }

    /**
     * The background coroutine updates this with postValue, while the input checks in exportVideo
     * set value directly, which requires exportVideo to be called on the main thread.
     */
    private val _exportState = MutableLiveData<ExportState>()
    val exportState: LiveData<ExportState> = _exportState

    /**
     * Holds the one export in flight; it is replaced on each accepted exportVideo call and
     * cancelled by cancelExport and onCleared.
     */
    private var exportJob: Job? = null

    override fun onCleared() {
        exportJob?.cancel()
        super.onCleared()
    }

    /**
     * 取消正在进行的导出任务。
     */
    fun cancelExport() {
        // Failed is posted here at once because the coroutine posts nothing when it stops through
        // cancellation; it only deletes its partial output.
        exportJob?.cancel()
        _exportState.postValue(ExportState.Failed("已取消导出"))
    }

    /**
     * 启动后台协程，将视频裁剪后导出。
     *
     * 步骤：
     * 1. MediaMetadataRetriever 读取时长、宽高、旋转角、帧率
     * 2. 归一化裁剪参数换算为像素坐标，约束边界
     * 3. MediaExtractor 提取原视频音轨（不重新编码）
     * 4. 在 MediaStore 中创建输出文件
     * 5. MediaCodec 初始化 H264 视频编码器，MediaMuxer 输出到该文件
     * 6. 按帧采样写入：getFrameAtTime（已是显示方向）→ cropAndScale → fillYuvFromBitmap → 编码
     * 7. 输出格式确定后写入音轨样本
     *
     * - 通过 exportJob = viewModelScope.launch 运行，onCleared() 时取消
     * - finally 块确保编码器、封装器和文件描述符被释放
     * - 任务被取消时删除未完成的输出文件
     */
    fun exportVideo(path: String?, region: CropRegion) {
        // Invalid input is rejected before any job starts, so a previously running export is left
        // untouched in that case.
        if (path.isNullOrEmpty()) {
            _exportState.value = ExportState.Failed("视频路径为空")
            return
        }
        if (!region.isValid()) {
            _exportState.value = ExportState.Failed("裁剪区域无效")
            return
        }

        // 取消上一次任务
        exportJob?.cancel()

        // Runs on the IO dispatcher because frame decoding, encoding and file writes all block.
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            // muxer/mediaCodec/pfd 声明为可空类型，在 finally 中逐个释放
            var muxer: MediaMuxer? = null
            // These are declared outside the try so that catch can delete the partial entry and
            // finally can release whatever was created before a failure.
            var pfd: ParcelFileDescriptor? = null
            var targetUri: Uri? = null
            var mediaCodec: MediaCodec? = null

            try {
                // 1. 设置数据源
                setRetrieverDataSource(retriever, path)

                val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?.toLongOrNull() ?: 0L
                // A zero duration means the metadata was missing or not a number, and the frame
                // count could not be derived from it.
                if (durationMs <= 0) throw Exception("无法读取视频时长")

                val videoW = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    ?.toIntOrNull() ?: 0
                val videoH = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.toIntOrNull() ?: 0
                if (videoW <= 0 || videoH <= 0) throw Exception("无法读取视频尺寸")

                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.toIntOrNull() ?: 0
                val fps = resolveFps(retriever)

                Log.i(TAG, "exportVideo: duration=${durationMs}ms, size=${videoW}x${videoH}, rotation=$rotation, fps=$fps, region=$region")

                // 2. 计算裁剪像素区域
                val rotated = rotation == 90 || rotation == 270
                // Frames from getFrameAtTime already come in display orientation, so the region is
                // measured against the displayed size; a 1920x1080 stream with rotation 90 gives a
                // base of 1080x1920.
                val baseW = if (rotated) videoH else videoW
                val baseH = if (rotated) videoW else videoH

                // Worked example with baseW 1080: a left of 0.25 gives 270, clamped to 0..1078 so
                // at least 2 px remain; a width of 0.5 gives 540, clamped to 2..810 and kept as
                // 540.
                val cropX = (region.left * baseW).roundToInt().coerceIn(0, baseW - 2)
                val cropY = (region.top * baseH).roundToInt().coerceIn(0, baseH - 2)
                val cropW = (region.getWidth() * baseW).roundToInt().coerceAtLeast(2).coerceAtMost(baseW - cropX)
                val cropH = (region.getHeight() * baseH).roundToInt().coerceAtLeast(2).coerceAtMost(baseH - cropY)

                // 输出尺寸强制为偶数（编码器要求）
                val outW = (cropW and 0x7FFFFFFE).coerceAtLeast(2)
                val outH = (cropH and 0x7FFFFFFE).coerceAtLeast(2)

                Log.i(TAG, "裁剪像素区域: x=$cropX y=$cropY ${cropW}x${cropH}, 输出: ${outW}x${outH}")

                // Example: 10,500 ms at 30 fps gives 315 frames and an interval of 33,333 µs after
                // integer division; a very short clip still gets one frame.
                val frameCount = (durationMs * fps / 1000L).toInt().coerceAtLeast(1)
                val frameIntervalUs = 1_000_000L / fps

                // 3. 提取原视频音轨
                val audioSamples = mutableListOf<ByteArray>()
                val audioInfos = mutableListOf<MediaCodec.BufferInfo>()
                // All audio is loaded into memory before encoding, and the lambda passes the
                // coroutine's isActive so extraction stops on cancellation; a null format means
                // the output has no audio.
                val audioFormat = extractAudioSamples(path, audioSamples, audioInfos) { isActive }

                // 4. 创建目标文件（MediaStore API）
                val uri = createOutputUri()
                targetUri = uri
                // The MediaStore entry is opened read-write, and the muxer writes through this
                // descriptor rather than a file path.
                val fd = BaseApplication.context.contentResolver.openFileDescriptor(uri, "rw")
                    ?: throw Exception("创建输出文件失败")
                pfd = fd

                // 5. 配置 H264 编码器
                val format = MediaFormat.createVideoFormat(
                    MediaFormat.MIMETYPE_VIDEO_AVC,
                    outW,
                    outH
                ).apply {
                    // The flexible YUV420 format means input is filled through getInputImage,
                    // which fillYuvFromBitmap writes plane by plane using each plane's strides.
                    setInteger(
                        MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
                    )
                    setInteger(MediaFormat.KEY_BIT_RATE, 4_000_000)
                    setInteger(MediaFormat.KEY_FRAME_RATE, fps)
                    // Sets a fixed 4 Mbps bitrate and asks for a key frame every second.
                    setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
                }

                mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
                mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                mediaCodec.start()

                // The muxer is created here but started only once the encoder's output format is
                // known.
                muxer = MediaMuxer(fd.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

                // 6. 编码循环
                val bufferInfo = MediaCodec.BufferInfo()
                // inputEndSent becomes true once end-of-stream is queued, outputEnd becomes true
                // when the encoder returns its end-of-stream buffer, and trackSelected guards
                // against writing before muxer.start.
                var videoTrackIndex = -1
                var audioTrackIndex = -1
                var trackSelected = false
                var inputEndSent = false
                var outputEnd = false
                var frameIndex = 0

                // Feeding input and draining output alternate with 10 ms timeouts, so neither side
                // stalls while the other's buffers are full.
                while (!outputEnd) {
                    if (!isActive) break // 协程已取消，提前退出

                    // 6.1 送入编码帧
                    if (!inputEndSent) {
                        val inputIndex = mediaCodec.dequeueInputBuffer(10_000L)
                        if (inputIndex >= 0) {
                            // After the last frame, an empty buffer flagged END_OF_STREAM tells
                            // the encoder to flush; the loop ends when that flag comes back on an
                            // output buffer.
                            if (frameIndex >= frameCount) {
                                mediaCodec.queueInputBuffer(
                                    inputIndex,
                                    0,
                                    0,
                                    0L,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                )
                                inputEndSent = true
                            } else {
                                // The same timestamp picks the source frame and stamps the encoded
                                // sample, so frame 3 at 33,333 µs is sampled and stamped at 99,999
                                // µs.
                                val pts = frameIndex.toLong() * frameIntervalUs
                                // 从视频中提取帧
                                val sourceFrame = getFrameAtTime(retriever, pts)
                                // 抽帧失败时使用输出尺寸的空白帧
                                val croppedFrame = if (sourceFrame != null) {
                                    // MetadataRetriever 返回的帧已按 rotation 转为显示方向，不再旋转
                                    // 裁剪并缩放到输出尺寸
                                    cropAndScale(
                                        sourceFrame,
                                        cropX,
                                        cropY,
                                        cropW,
                                        cropH,
                                        outW,
                                        outH
                                    )
                                } else {
                                    // A blank frame keeps the frame count and timestamps
                                    // continuous when a frame cannot be decoded.
                                    Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)
                                }

                                // 确保帧尺寸匹配输出分辨率
                                val frame = if (croppedFrame.width != outW || croppedFrame.height != outH) {
                                    // createScaledBitmap can return its input unchanged, so the
                                    // old bitmap is recycled only when a new one was made.
                                    val scaled = Bitmap.createScaledBitmap(croppedFrame, outW, outH, true)
                                    if (scaled != croppedFrame) croppedFrame.recycle()
                                    scaled
                                } else {
                                    croppedFrame
                                }

                                // Bitmap 转 YUV420 填充编码器输入缓冲区
                                val inputImage = mediaCodec.getInputImage(inputIndex)
                                if (inputImage != null) {
                                    fillYuvFromBitmap(inputImage, frame)
                                }

                                val inputBuffer = mediaCodec.getInputBuffer(inputIndex)
                                val inputSize = inputBuffer?.capacity() ?: (frame.width * frame.height * 3 / 2)
                                mediaCodec.queueInputBuffer(inputIndex, 0, inputSize, pts, 0)
                                // The pixels were already copied into the input image, so the
                                // bitmap can be recycled right after queueing.
                                frame.recycle()

                                // 释放未裁剪的原始帧
                                sourceFrame?.recycle()

                                // Example: after frame 150 of 315 the progress is 150*100/315 =
                                // 47; updates are posted only every fifth frame and on the last
                                // one to limit LiveData traffic.
                                frameIndex++
                                val progress = (frameIndex * 100 / frameCount)
                                // 每 5 帧或最后一帧回报进度
                                if (frameIndex % 5 == 0 || frameIndex == frameCount) {
                                    _exportState.postValue(ExportState.Progress(progress))
                                }
                            }
                        }
                    }

                    // 6.2 读取编码输出并写入 Muxer
                    val outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10_000L)
                    when {
                        // The encoder reports its output format before the first encoded frame.
                        // The video track takes that format, and the audio track takes the
                        // extractor's format. If adding the audio track fails, the export
                        // continues without sound. All buffered audio is then written in one pass
                        // right after start.
                        outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            // 格式确定后添加音视频轨道并启动 Muxer
                            videoTrackIndex = muxer.addTrack(mediaCodec.outputFormat)
                            audioTrackIndex = if (audioFormat != null) {
                                runCatching { muxer.addTrack(audioFormat) }.getOrDefault(-1)
                            } else {
                                -1
                            }
                            muxer.start()
                            trackSelected = true

                            // 将提取的音频样本写入 Muxer
                            if (audioTrackIndex >= 0) {
                                for (index in audioSamples.indices) {
                                    // Stops writing audio as soon as the coroutine is cancelled.
                                    if (!isActive) break
                                    muxer.writeSampleData(
                                        audioTrackIndex,
                                        ByteBuffer.wrap(audioSamples[index]),
                                        audioInfos[index]
                                    )
                                }
                            }
                        }

                        outputIndex >= 0 -> {
                            val outputBuffer = mediaCodec.getOutputBuffer(outputIndex)
                            if (outputBuffer != null) {
                                if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                    // Codec-config buffers are zeroed out so they are not written
                                    // as samples, since that data already reaches the muxer
                                    // through the track format.
                                    bufferInfo.size = 0 // 跳过 SPS/PPS，Muxer 已通过 format 传入
                                }
                                if (bufferInfo.size > 0 && trackSelected) {
                                    // Position and limit bound the buffer to the valid encoded
                                    // bytes named in bufferInfo.
                                    outputBuffer.position(bufferInfo.offset)
                                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                                    muxer.writeSampleData(videoTrackIndex, outputBuffer, bufferInfo)
                                }
                            }
                            // Every dequeued output buffer is returned even when nothing was
                            // written; otherwise the encoder would run out of output buffers.
                            mediaCodec.releaseOutputBuffer(outputIndex, false)
                            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                outputEnd = true
                            }
                        }
                    }
                }

                // isActive is false here only when the loop broke because of cancellation; in that
                // case the partial entry is deleted and no state is posted.
                if (isActive) {
                    // The file is complete only after stop, so it is stopped before Success.
                    muxer.stop()
                    // 导出成功
                    _exportState.postValue(ExportState.Success(uri.toString()))
                    Log.i(TAG, "exportVideo 完成: $uri")
                } else {
                    // 已取消：关闭文件并删除未完成的输出文件
                    runCatching { pfd?.close() }
                    runCatching { BaseApplication.context.contentResolver.delete(uri, null, null) }
                }

            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine finishes as cancelled instead of
                // reporting a failure.
                if (e is CancellationException) throw e // 协程取消异常必须重新抛出，不能被 catch 吞掉
                Log.e(TAG, "exportVideo 失败: ${e.message}", e)
                // 清理未完成的输出文件
                targetUri?.let {
                    runCatching { BaseApplication.context.contentResolver.delete(it, null, null) }
                }
                _exportState.postValue(ExportState.Failed(e.message ?: "导出失败"))
            } finally {
                // finally 确保编码器/封装器/文件描述符正确释放
                // 用 runCatching 避免状态非法报错
                runCatching { mediaCodec?.stop() }
                runCatching { mediaCodec?.release() }
                runCatching { muxer?.stop() }
                runCatching { muxer?.release() }
                runCatching { pfd?.close() }
                retriever.release()
            }
        }
    }

    // === 以下为工具方法 ===

    /**
     * 裁剪帧并缩放到输出尺寸。
     */
    private fun cropAndScale(
        source: Bitmap,
        cropX: Int, cropY: Int, cropW: Int, cropH: Int,
        outW: Int, outH: Int
    ): Bitmap {
        // 边界安全处理
        val safeX = cropX.coerceAtMost((source.width - 2).coerceAtLeast(0))
        val safeY = cropY.coerceAtMost((source.height - 2).coerceAtLeast(0))
        val safeW = cropW.coerceAtMost(source.width - safeX).coerceAtLeast(2)
        val safeH = cropH.coerceAtMost(source.height - safeY).coerceAtLeast(2)

        val cropped = Bitmap.createBitmap(source, safeX, safeY, safeW, safeH)
        // When the crop already matches the output size it is returned as is, which avoids a
        // second copy.
        return if (cropped.width == outW && cropped.height == outH) {
            cropped
        } else {
            val scaled = Bitmap.createScaledBitmap(cropped, outW, outH, true)
            if (scaled != cropped) cropped.recycle()
            scaled
        }
    }

    /**
     * The capture frame-rate key is read only on API 28 and above; a missing value, or one outside
     * 1..60, falls back to 30, and 29.97 rounds to 30.
     */
    private fun resolveFps(retriever: MediaMetadataRetriever): Int {
        // 默认 30fps，元数据中的帧率在 1~60 范围内时采用
        var fps = 30
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val captureFps = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
                ?.toFloatOrNull()
            if (captureFps != null && captureFps in 1f..60f) {
                fps = captureFps.roundToInt()
            }
        }
        return fps
    }

    /**
     * 按时间戳抽帧。
     *
     * 兼容 API 27 以下。
     */
    private fun getFrameAtTime(retriever: MediaMetadataRetriever, timeUs: Long): Bitmap? {
        // OPTION_CLOSEST asks for the frame nearest timeUs, not just a sync frame. The
        // one-argument overload defaults to the closest sync frame, so neighbouring timestamps can
        // repeat the same image.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST)
        } else {
            retriever.getFrameAtTime(timeUs)
        }
    }

    /**
     * 将帧 Bitmap 按视频旋转角矫正方向。
     *
     * 注意：若帧宽高与预期不符，跳过旋转原样使用。
     */
    private fun applyRotation(rotation: Int, source: Bitmap?, rotated: Boolean): Bitmap {
        // A null or recycled source yields a 1x1 blank bitmap and rotation 0 returns the input
        // unchanged. With the rotated flag set, a landscape source is taken as already upright and
        // returned. Otherwise a rotated copy is made and the source is recycled, so callers must
        // not use the source afterwards.
        if (source == null || source.isRecycled) return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        if (rotation == 0) return source

        // 旋转角为 90/270 且帧宽大于高时，跳过旋转
        if (rotated && source.width != source.height && source.width > source.height) {
            return source
        }

        val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
        val rotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        if (rotated != source) source.recycle()
        return rotated
    }
}

/**
 * Bitmap 转 YUV420 填充 MediaCodec 输入帧。
 */
internal fun fillYuvFromBitmap(image: android.media.Image, bitmap: Bitmap) {
    // The bitmap must already have the encoder's frame size, because the plane offsets are
    // computed from its width and height.
    val width = bitmap.width
    val height = bitmap.height
    val pixels = IntArray(width * height)
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

    val yPlane = image.planes[0]
    val uPlane = image.planes[1]
    val vPlane = image.planes[2]
    val yBuffer: ByteBuffer = yPlane.buffer
    val uBuffer: ByteBuffer = uPlane.buffer
    val vBuffer: ByteBuffer = vPlane.buffer
    val yRowStride = yPlane.rowStride
    val yPixelStride = yPlane.pixelStride
    val uRowStride = uPlane.rowStride
    val uPixelStride = uPlane.pixelStride
    val vRowStride = vPlane.rowStride
    val vPixelStride = vPlane.pixelStride

    // Y is written for every pixel, while U and V are written only at even x and y, taking the
    // top-left pixel of each 2x2 block for 4:2:0 subsampling. Row and pixel strides come from the
    // planes, so planar and semi-planar layouts both work. Absolute put leaves buffer positions
    // unchanged.
    var index = 0
    for (y in 0 until height) {
        val yRow = y * yRowStride
        val uRow = (y shr 1) * uRowStride
        val vRow = (y shr 1) * vRowStride
        for (x in 0 until width) {
            val color = pixels[index++]
            // Alpha is ignored; only the RGB channels feed the conversion.
            val r = color shr 16 and 0xFF
            val g = color shr 8 and 0xFF
            val b = color and 0xFF

            // BT.601 YUV 转换公式（有限范围，Y 加 16）
            val yValue = (66 * r + 129 * g + 25 * b + 128 shr 8) + 16
            yBuffer.put(yRow + x * yPixelStride, yValue.coerceIn(0, 255).toByte())

            if ((y and 1) == 0 && (x and 1) == 0) {
                val uValue = (-38 * r - 74 * g + 112 * b + 128 shr 8) + 128
                val vValue = (112 * r - 94 * g - 18 * b + 128 shr 8) + 128
                val uIndex = (x shr 1) * uPixelStride
                uBuffer.put(uRow + uIndex, uValue.coerceIn(0, 255).toByte())
                vBuffer.put(vRow + (x shr 1) * vPixelStride, vValue.coerceIn(0, 255).toByte())
            }
        }
    }
}

/**
 * 从原始视频中提取音频样本。
 *
 * 使用 MediaExtractor 遍历音轨（不重新编码，直接拷贝），isActiveCheck 用于协程取消检查。
 */
internal fun extractAudioSamples(
    path: String,
    outSamples: MutableList<ByteArray>,
    outInfos: MutableList<MediaCodec.BufferInfo>,
    isActiveCheck: () -> Boolean
): MediaFormat? {
    // Every sample is copied into its own byte array, and outInfos holds the matching size and
    // timestamp at the same index, so the caller can pair them by index.
    val extractor = MediaExtractor()
    try {
        setExtractorDataSource(extractor, path)
        val audioTrackIndex = findTrackIndex(extractor, "audio/")
        if (audioTrackIndex < 0) {
            Log.w(CuttingSizeVM.TAG, "未找到音频轨道，导出为无声视频")
            return null
        }

        extractor.selectTrack(audioTrackIndex)
        val audioFormat = extractor.getTrackFormat(audioTrackIndex)
        val buffer = ByteBuffer.allocate(1024 * 1024) // 1MB 缓冲区

        // The loop ends at end of track, when readSampleData returns a negative size, or when the
        // check reports cancellation, in which case the samples read so far are kept and the
        // format is still returned.
        while (isActiveCheck()) {
            buffer.clear()
            val sampleSize = extractor.readSampleData(buffer, 0)
            if (sampleSize < 0) break
            val sampleTime = extractor.sampleTime
            val bytes = ByteArray(sampleSize)
            // The position is reset so exactly sampleSize bytes are copied from the start of the
            // buffer.
            buffer.position(0)
            buffer.get(bytes)
            outSamples.add(bytes)
            outInfos.add(MediaCodec.BufferInfo().apply {
                set(0, sampleSize, sampleTime, 0)
            })
            extractor.advance()
        }

        Log.i(CuttingSizeVM.TAG, "音频样本提取完成, 共 ${outSamples.size} 个")
        return audioFormat
    } catch (e: Exception) {
        Log.w(CuttingSizeVM.TAG, "音频提取失败，导出为无声视频: ${e.message}")
        // The lists are cleared on failure so that the caller never receives partial samples
        // together with a null format.
        outSamples.clear()
        outInfos.clear()
        return null
    } finally {
        runCatching { extractor.release() }
    }
}

/**
 * Returns the first track whose MIME type starts with the prefix, skips tracks with no MIME entry,
 * and returns -1 when nothing matches.
 */
internal fun findTrackIndex(extractor: MediaExtractor, mimePrefix: String): Int {
    for (i in 0 until extractor.trackCount) {
        val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)
        if (mime != null && mime.startsWith(mimePrefix)) return i
    }
    return -1
}

internal fun setRetrieverDataSource(retriever: MediaMetadataRetriever, path: String) {
    if (path.startsWith("content://") || path.startsWith("file://")) {
        retriever.setDataSource(BaseApplication.context, Uri.parse(path))
    } else {
        retriever.setDataSource(path)
    }
}

internal fun setExtractorDataSource(extractor: MediaExtractor, path: String) {
    // Uses the same scheme rule as setRetrieverDataSource, so both readers open the same source.
    if (path.startsWith("content://") || path.startsWith("file://")) {
        extractor.setDataSource(BaseApplication.context, Uri.parse(path), null)
    } else {
        extractor.setDataSource(path)
    }
}

/**
 * 创建输出文件 URI。
 *
 * 使用 MediaStore API，文件保存到 DIRECTORY_MOVIES/（系统相册可见）。
 */
internal fun createOutputUri(prefix: String = "CUT"): Uri {
    // The name uses the current time in milliseconds, giving a name such as CUT_ followed by the
    // millisecond count and .mp4.
    val fileName = "${prefix}_${System.currentTimeMillis()}.mp4"
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        // From API 29 the entry is placed under Movies through RELATIVE_PATH; older versions set
        // the absolute file path in the _data column instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
        } else {
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            put("_data", File(dir, fileName).absolutePath)
        }
    }
    // A null result from insert is turned into an exception, which exportVideo reports as a
    // failure.
    return BaseApplication.context.contentResolver
        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        ?: throw Exception("创建相册视频条目失败")
}
