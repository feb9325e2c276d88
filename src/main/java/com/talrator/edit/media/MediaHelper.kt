/*
 * Holds the audio and video steps shared by the speed, reverse and dub exports. Callers chain
 * them: decodeAudio gives interleaved 16-bit Pcm, resample reshapes it, encodeAac fills
 * caller-owned sample and info lists and returns the AAC format, and muxWithVideoTrack writes
 * those samples plus the copied video track to a content Uri. finishExport or failExport then
 * settles that Uri. Each codec loop polls an isActive lambda once per iteration, so cancellation
 * stops the work between buffers rather than inside a codec call.
 */
package com.talrator.edit.media

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import com.talrator.common.base.BaseApplication
import com.talrator.edit.cutting.findTrackIndex
import com.talrator.edit.cutting.setExtractorDataSource
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CancellationException

/**
 * 变速 / 倒放 / 配音导出共用的音视频工具：PCM 解码、AAC 编码、视频轨重封装、导出收尾。
 */
internal object MediaHelper {

    private const val TAG = "MediaHelper"
    /**
     * Each dequeue waits at most 10 ms, so the loops keep alternating between input and output and
     * keep re-checking isActive.
     */
    private const val TIMEOUT_US = 10_000L

    /** 交错排列的 16 位 PCM */
    class Pcm(val data: ShortArray, val sampleRate: Int, val channels: Int) {
        /**
         * Counts samples per channel; for example, 88200 interleaved stereo shorts make 44100
         * frames.
         */
        val frames: Int get() = data.size / channels
    }

    private fun deleteUri(uri: Uri?) {
        // A null uri does nothing, and a failed delete is swallowed by runCatching.
        uri?.let { runCatching { BaseApplication.context.contentResolver.delete(it, null, null) } }
    }

    /** 导出写完：仍在运行则回报成功，已取消则删除未完成的条目 */
    fun finishExport(active: Boolean, tag: String, uri: Uri, success: (String) -> Unit) {
        if (active) {
            success(uri.toString())
            Log.i(tag, "exportVideo 完成: $uri")
        } else {
            deleteUri(uri)
        }
    }

    /** 导出出错：删除未完成的条目并回报失败；协程取消照常抛出 */
    fun failExport(e: Exception, tag: String, uri: Uri?, failed: (String) -> Unit) {
        // Rethrowing lets coroutine cancellation propagate and skips the failed callback, because
        // cancelExport has already reported the cancel.
        if (e is CancellationException) throw e
        Log.e(tag, "exportVideo 失败: ${e.message}", e)
        deleteUri(uri)
        failed(e.message ?: "导出失败")
    }

    /**
     * 解码原视频音轨为 PCM；没有音轨或解码失败时返回 null（导出为无原声）。
     */
    fun decodeAudio(path: String, isActive: () -> Boolean): Pcm? {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        try {
            setExtractorDataSource(extractor, path)
            val track = findTrackIndex(extractor, "audio/")
            // A file with no audio track yields null, which callers treat as silence.
            if (track < 0) return null
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            // These are the track's declared values; a format-changed event from the decoder can
            // replace them before the PCM is built.
            var sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec.configure(format, null, null, 0)
            codec.start()

            val out = ByteArrayOutputStream()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            // Each pass feeds at most one input buffer and drains at most one output buffer; if
            // isActive turns false, the loop exits and whatever was decoded so far is returned.
            while (isActive()) {
                if (!inputDone) {
                    val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                    if (inIndex >= 0) {
                        val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                        if (size < 0) {
                            // Once the extractor runs out, an empty end-of-stream buffer tells the
                            // decoder to flush its remaining output.
                            codec.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // 解码器给出的实际采样率 / 声道数优先
                    val outFormat = codec.outputFormat
                    if (outFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    if (outFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                } else if (outIndex >= 0) {
                    val buffer = codec.getOutputBuffer(outIndex)
                    if (buffer != null && info.size > 0) {
                        val bytes = ByteArray(info.size)
                        buffer.position(info.offset)
                        buffer.get(bytes)
                        out.write(bytes)
                    }
                    codec.releaseOutputBuffer(outIndex, false)
                    // Output end-of-stream is the normal exit from the loop.
                    if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break
                }
            }
            val bytes = out.toByteArray()
            val shorts = ShortArray(bytes.size / 2)
            // The decoded bytes are read as little-endian 16-bit samples; an odd trailing byte is
            // dropped by the size / 2 division.
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts)
            // Clamping channels to at least 1 keeps Pcm.frames from dividing by zero.
            return Pcm(shorts, sampleRate, channels.coerceAtLeast(1))
        } catch (e: Exception) {
            // Cancellation is rethrown; any other error turns into null, so the export continues
            // without the original sound.
            if (e is CancellationException) throw e
            Log.w(TAG, "音频解码失败，导出为无原声视频: ${e.message}")
            return null
        } finally {
            // Each release is wrapped separately, so one failure does not skip the others.
            runCatching { codec?.stop() }
            runCatching { codec?.release() }
            runCatching { extractor.release() }
        }
    }

    /**
     * 线性插值把 PCM 拉伸 / 压缩到 [frames] 帧，可同时换成 [channels] 声道（多声道取平均）。
     */
    fun resample(pcm: Pcm, frames: Int, sampleRate: Int = pcm.sampleRate, channels: Int = pcm.channels): Pcm {
        // The output always has exactly frames × channels samples, whatever the source length.
        val out = ShortArray(frames * channels)
        val srcFrames = pcm.frames
        // An empty source gives a silent buffer of the requested length.
        if (srcFrames == 0) return Pcm(out, sampleRate, channels)
        // step is the number of source frames per output frame; 10 source frames resampled to 5
        // gives a step of 2.0, so output frame 1 reads source frame 2.
        val step = srcFrames.toDouble() / frames.coerceAtLeast(1)
        for (i in 0 until frames) {
            val pos = i * step
            // Both neighbours are clamped to the last source frame, so positions past the end
            // repeat the final sample instead of reading out of range.
            val i0 = pos.toInt().coerceAtMost(srcFrames - 1)
            val i1 = (i0 + 1).coerceAtMost(srcFrames - 1)
            val t = pos - i0
            for (c in 0 until channels) {
                var v = 0.0
                // When the channel count is unchanged, each channel is interpolated on its own.
                if (channels == pcm.channels) {
                    v = pcm.data[i0 * channels + c] * (1 - t) + pcm.data[i1 * channels + c] * t
                } else {
                    // Otherwise, every output channel receives the average of all interpolated
                    // source channels; at t = 0, stereo 1000 and 3000 become 2000.
                    for (sc in 0 until pcm.channels) {
                        v += pcm.data[i0 * pcm.channels + sc] * (1 - t) + pcm.data[i1 * pcm.channels + sc] * t
                    }
                    v /= pcm.channels
                }
                // Clamps to the 16-bit range before narrowing, so out-of-range values saturate
                // instead of wrapping.
                out[i * channels + c] = v.toInt().coerceIn(-32768, 32767).toShort()
            }
        }
        return Pcm(out, sampleRate, channels)
    }

    /**
     * PCM 编码为 AAC，样本写入 [outSamples]/[outInfos]，返回编码器输出格式（含 csd）。
     */
    fun encodeAac(
        pcm: Pcm,
        outSamples: MutableList<ByteArray>,
        outInfos: MutableList<MediaCodec.BufferInfo>,
        isActive: () -> Boolean,
        onProgress: (Int) -> Unit,
    ): MediaFormat {
        // The encoder takes its rate and channel count from the input Pcm, using AAC LC at 128
        // kbps with 16 KiB input buffers.
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, pcm.sampleRate, pcm.channels).apply {
            setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024)
        }
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            // Turns the short samples into little-endian bytes so they can be copied into codec
            // input buffers by byte offset.
            val bytes = ByteBuffer.allocate(pcm.data.size * 2).order(ByteOrder.LITTLE_ENDIAN)
            bytes.asShortBuffer().put(pcm.data)
            val total = pcm.data.size * 2
            val frameBytes = pcm.channels * 2
            var offset = 0
            var inputDone = false
            var outFormat: MediaFormat? = null
            val info = MediaCodec.BufferInfo()
            while (isActive()) {
                if (!inputDone) {
                    val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                    if (inIndex >= 0) {
                        val buffer = codec.getInputBuffer(inIndex)!!
                        buffer.clear()
                        // Rounds the chunk down to whole frames so that a frame is never split
                        // across buffers; for example, 16383 free bytes of stereo (4 bytes a
                        // frame) become 16380.
                        val size = minOf(buffer.remaining() / frameBytes * frameBytes, total - offset)
                        // The timestamp comes from the frames consumed so far; 88200 bytes of mono
                        // at 44100 Hz is 44100 frames, or 1_000_000 µs.
                        val pts = offset.toLong() / frameBytes * 1_000_000L / pcm.sampleRate
                        // When all bytes are queued, size becomes 0 and end-of-stream is sent with
                        // the final timestamp.
                        if (size <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            buffer.put(bytes.array(), offset, size)
                            codec.queueInputBuffer(inIndex, 0, size, pts, 0)
                            offset += size
                            // Progress is the share of input bytes handed to the encoder, from 0
                            // to 100.
                            onProgress(offset * 100 / total)
                        }
                    }
                }
                val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    outFormat = codec.outputFormat
                } else if (outIndex >= 0) {
                    val buffer = codec.getOutputBuffer(outIndex)
                    // csd 已在输出格式里，不作为样本写入
                    if (buffer != null && info.size > 0 && (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        val sample = ByteArray(info.size)
                        buffer.position(info.offset)
                        buffer.get(sample)
                        outSamples.add(sample)
                        // Stores a fresh BufferInfo per sample, because info is reused on every
                        // dequeue; the offset is 0 because each sample is its own array.
                        outInfos.add(MediaCodec.BufferInfo().apply { set(0, info.size, info.presentationTimeUs, 0) })
                    }
                    codec.releaseOutputBuffer(outIndex, false)
                    if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break
                }
            }
            // Falls back to the codec's current output format if no format-changed event was seen
            // before the loop ended.
            return outFormat ?: codec.outputFormat
        } finally {
            runCatching { codec.stop() }
            runCatching { codec.release() }
        }
    }

    /**
     * 原视频轨直接拷贝（时间戳经 [ptsMapUs] 映射），与编码好的音频样本一起封装到 [uri]。
     * 进度按视频样本时间 0..100 回报。
     */
    fun muxWithVideoTrack(
        path: String,
        uri: Uri,
        audioFormat: MediaFormat?,
        audioSamples: List<ByteArray>,
        audioInfos: List<MediaCodec.BufferInfo>,
        ptsMapUs: (Long) -> Long,
        isActive: () -> Boolean,
        onProgress: (Int) -> Unit,
    ) {
        val extractor = MediaExtractor()
        var pfd: ParcelFileDescriptor? = null
        var muxer: MediaMuxer? = null
        try {
            setExtractorDataSource(extractor, path)
            val track = findTrackIndex(extractor, "video/")
            // Missing video is an error here, unlike missing audio.
            if (track < 0) throw Exception("未找到视频轨道")
            extractor.selectTrack(track)
            val videoFormat = extractor.getTrackFormat(track)
            // A duration of 0 means no progress is reported while muxing.
            val durationUs = if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) videoFormat.getLong(MediaFormat.KEY_DURATION) else 0L
            val maxSize = if (videoFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 0

            pfd = BaseApplication.context.contentResolver.openFileDescriptor(uri, "rw")
                ?: throw Exception("创建输出文件失败")
            muxer = MediaMuxer(pfd.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // Copies the source rotation so that the output plays in the same orientation.
            if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                muxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION))
            }
            // Both tracks are added before start, as MediaMuxer requires; audioTrack is -1 when
            // there is no audio.
            val videoTrack = muxer.addTrack(videoFormat)
            val audioTrack = audioFormat?.let { muxer.addTrack(it) } ?: -1
            muxer.start()

            // All audio samples are written before any video, using the same index in audioSamples
            // and audioInfos.
            if (audioTrack >= 0) {
                for (i in audioSamples.indices) {
                    // Returning early still runs the finally block, which stops the muxer;
                    // finishExport then sees the inactive state and deletes the entry.
                    if (!isActive()) return
                    muxer.writeSampleData(audioTrack, ByteBuffer.wrap(audioSamples[i]), audioInfos[i])
                }
            }

            // The read buffer is the larger of the track's maximum input size and 2 MiB.
            val buffer = ByteBuffer.allocate(maxOf(maxSize, 2 * 1024 * 1024))
            val info = MediaCodec.BufferInfo()
            var firstUs = -1L
            while (isActive()) {
                buffer.clear()
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                val timeUs = extractor.sampleTime
                // Video times are rebased so that the first sample is 0 before ptsMapUs is
                // applied.
                if (firstUs < 0) firstUs = timeUs
                // MediaExtractor.SAMPLE_FLAG_SYNC 与 BUFFER_FLAG_KEY_FRAME 同值
                val flags = if ((extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC) != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                info.set(0, size, ptsMapUs(timeUs - firstUs), flags)
                muxer.writeSampleData(videoTrack, buffer, info)
                // Progress uses source time, not mapped time; 3_000_000 µs into a 10_000_000 µs
                // track reports 30.
                if (durationUs > 0) onProgress(((timeUs - firstUs) * 100 / durationUs).toInt().coerceIn(0, 100))
                extractor.advance()
            }
        } finally {
            // Teardown runs in order (stop, release, close the descriptor, release the extractor),
            // and each step is guarded on its own.
            runCatching { muxer?.stop() }
            runCatching { muxer?.release() }
            runCatching { pfd?.close() }
            runCatching { extractor.release() }
        }
    }
}
