/*
 * Keeps the watermark editor's settings as LiveData, turns them into WatermarkItem snapshots, and
 * exports a copy of a video with those watermarks drawn on every frame. An export runs on an IO
 * coroutine. It reads the video's metadata, scales the overlay coordinates to the encoder size,
 * and builds the text and image renders once. It then copies the source audio samples and runs a
 * loop that grabs a frame at each fixed interval, draws the watermarks on it, and feeds it to an
 * H.264 encoder whose output is muxed into a new MediaStore video entry. Progress, success and
 * failure go out through exportState. exportJob holds at most one running export, which is
 * cancelled by a new export, by cancelExport or by onCleared.
 */
package com.talrator.watermark.add

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import com.talrator.edit.cutting.extractAudioSamples
import com.talrator.edit.cutting.fillYuvFromBitmap
import com.talrator.watermark.remove.ExportState
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AddVideoVM : BaseViewModel() {

    /**
     * Palette of eight ARGB ints; index 0 is the default for the doodle, text, stroke and shadow
     * colors below.
     */
    val colors = listOf(
        Color.parseColor("#FFFFFF"),
        Color.parseColor("#EB444B"),
        Color.parseColor("#EE7C84"),
        Color.parseColor("#F08B45"),
        Color.parseColor("#F5C49C"),
        Color.parseColor("#EB52BA"),
        Color.parseColor("#EE82CD"),
        Color.parseColor("#F5BEE6"),
    )

    /**
     * Six tab labels, one for each group of text settings declared below (color, size, stroke,
     * shadow, background, spacing).
     */
    val textTab = listOf(
        "字色", "大小", "描边", "阴影","底色","间距"
    )

    /**
     * watermarkList is a plain list that observers cannot watch; watermarkListChanged is the
     * observable signal that it was changed.
     */
    val watermarkList: MutableList<WatermarkItem> = mutableListOf()
    val watermarkListChanged = MutableLiveData(false)

    /**
     * Uses setValue, so it must be called on the main thread; each add notifies observers again
     * even while the flag is already true.
     */
    fun addWatermark(item: WatermarkItem) {
        watermarkList.add(item)
        watermarkListChanged.value = true
    }

    val brushSize = MutableLiveData(50)          // 画笔大小
    val doodleAlpha = MutableLiveData(255)       // 涂鸦透明度，范围 0-255
    val doodleColor = MutableLiveData(colors[0])

    val imageAlpha = MutableLiveData(200)        // 图片透明度，范围 0-255
    /**
     * Starts with no value; buildImageWatermark then stores an empty path, and buildImageRender
     * skips items with an empty path.
     */
    val imageWatermarkPath = MutableLiveData<String>()
    val imageSize = MutableLiveData(250)         // 图片大小

    // 文字水印
    val textContent = MutableLiveData("")        // 文字内容
    val textColor = MutableLiveData(colors[0])   // 字色，默认白色
    val textSize = MutableLiveData(45)          // 字体大小
    val textAlpha = MutableLiveData(255)         // 字体透明度，范围 0-255
    val textStrokeWidth = MutableLiveData(0)     // 描边宽度
    val textStrokeColor = MutableLiveData(colors[0])
    val textShadowRadius = MutableLiveData(0)    // 阴影半径
    val textShadowColor = MutableLiveData(colors[0])
    /**
     * Only exactly 0 means no background. Any other color is drawn with its own alpha replaced by
     * textBackgroundAlpha through applyAlpha.
     */
    val textBackgroundColor = MutableLiveData<Int>(0) // 底色，0表示无底色
    val textBackgroundAlpha = MutableLiveData(255)    // 底色透明度，范围 0-255
    /**
     * Passed straight to TextPaint.letterSpacing, which is measured in ems rather than pixels.
     */
    val textLetterSpacing = MutableLiveData(0f)        // 字间距（letterSpacing）
    /**
     * Passed as the multiplier of StaticLayout setLineSpacing with no extra spacing, so 1f keeps
     * the font's normal line height.
     */
    val textLineSpacing = MutableLiveData(1f)        // 行间距（lineSpacing 乘数）

    /**
     * 根据当前控件状态构建图片水印数据。
     * @param pixelRect 图片在预览画面中的坐标（像素）
     */
    fun buildImageWatermark(pixelRect: RectF): WatermarkItem {
        // Copies the current values at call time, so later changes to the LiveData do not affect
        // the returned item; the fallbacks repeat the initial values.
        return WatermarkItem(
            type = WatermarkItem.TYPE_IMAGE,
            imagePath = imageWatermarkPath.value ?: "",
            imageAlpha = imageAlpha.value ?: 200,
            imageSize = imageSize.value ?: 250,
            pixelRect = pixelRect,
        )
    }

    /**
     * 根据当前控件状态构建文字水印数据。
     * @param pixelRect 文字水印在预览画面中的坐标（像素）
     */
    fun buildTextWatermark(pixelRect: RectF): WatermarkItem {
        // Snapshot of every text setting; pixelRect is later scaled from overlay pixels to encoder
        // pixels in buildTextRender.
        return WatermarkItem(
            type = WatermarkItem.TYPE_TEXT,
            text = textContent.value ?: "",
            textColor = textColor.value ?: colors[0],
            textAlpha = textAlpha.value ?: 255,
            textSize = textSize.value ?: 45,
            strokeWidth = textStrokeWidth.value ?: 0,
            strokeColor = textStrokeColor.value ?: colors[0],
            shadowRadius = textShadowRadius.value ?: 0,
            shadowColor = textShadowColor.value ?: colors[0],
            bgColor = textBackgroundColor.value ?: 0,
            bgAlpha = textBackgroundAlpha.value ?: 255,
            letterSpacing = textLetterSpacing.value ?: 0f,
            lineSpacing = textLineSpacing.value ?: 1f,
            pixelRect = pixelRect,
        )
    }

    /**
     * Written only with postValue inside the export coroutine, but with setValue on the
     * early-return paths of exportVideo.
     */
    private val _exportState = MutableLiveData<ExportState>()
    val exportState: LiveData<ExportState> = _exportState

    /**
     * The currently running export, if any; it is replaced on every exportVideo call.
     */
    private var exportJob: Job? = null

    /**
     * 取消导出。取消后 MediaMuxer / MediaCodec / MediaMetadataRetriever 的 finally 会清理资源。
     */
    fun cancelExport() {
        // Cancellation is cooperative: the frame loop stops at its next isActive check, so a
        // blocking frame grab or encoder call finishes first.
        exportJob?.cancel()
        _exportState.postValue(ExportState.Failed("已取消导出"))
    }

    // ViewModel 清除时取消任务
    override fun onCleared() {
        // Stops a running export when the ViewModel goes away, so the coroutine does not keep the
        // encoder and retriever busy.
        exportJob?.cancel()
        super.onCleared()
    }

    /**
     * 将水印叠加到视频。
     *
     * @param path       原始视频路径（本地路径或 content:// / file://）
     * @param watermarks 要叠加的水印
     * @param overlayW   预览覆盖层宽度（像素），与 overlayH 一起用于计算缩放比
     * @param overlayH   预览覆盖层高度（像素）
     */
    fun exportVideo(
        path: String?,
        watermarks: List<WatermarkItem>,
        overlayW: Int,
        overlayH: Int
    ) {
        // These early failures use setValue, so exportVideo must be called from the main thread.
        if (path.isNullOrEmpty()) {
            _exportState.value = ExportState.Failed("视频路径为空")
            return
        }
        if (watermarks.isEmpty()) {
            _exportState.value = ExportState.Failed("请先添加水印")
            return
        }

        // Any previous export is cancelled before the new job starts; its finally block may still
        // be releasing resources while the new job begins.
        exportJob?.cancel()
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            // Created per job and always released in finally, whichever way the job ends.
            val retriever = MediaMetadataRetriever()
            var encoder: MediaCodec? = null
            var muxer: MediaMuxer? = null
            var outPfd: ParcelFileDescriptor? = null
            var outUri: Uri? = null
            // Declared outside try so that finally can recycle the loaded watermark bitmaps.
            val imageRenders = mutableListOf<ImageWatermarkRender>()
            val textRenders = mutableListOf<TextWatermarkRender>()
            try {
                setRetrieverDataSource(retriever, path)
                val durationMs = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION
                )?.toLongOrNull() ?: 0L
                // Throwing here reaches the generic catch below, which posts Failed with this
                // message.
                if (durationMs <= 0L) throw Exception("无法读取视频时长")

                val w = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                )?.toIntOrNull() ?: 0
                val h = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                )?.toIntOrNull() ?: 0
                if (w <= 0 || h <= 0) throw Exception("无法读取视频尺寸")
                val rotation = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                )?.toIntOrNull() ?: 0
                val fps = resolveFps(retriever)
                Log.i(
                    TAG,
                    "exportVideo: duration=${durationMs}ms, size=${w}x${h}, rotation=$rotation, fps=$fps"
                )

                // 编码输出尺寸：按旋转后画面方向，向下取偶（H.264）
                val swapWh = rotation == 90 || rotation == 270
                // Masking with 0x7FFFFFFE clears the lowest bit and rounds down to even. For
                // example, 1920x1081 at rotation 90 becomes encW 1080 and encH 1920.
                val encW = (if (swapWh) h else w) and 0x7FFFFFFE
                val encH = (if (swapWh) w else h) and 0x7FFFFFFE
                // 按 fps 计算帧数，每帧时间戳等距递增
                val totalFrames = (durationMs * fps / 1000L).toInt().coerceAtLeast(1)
                // Integer division: 30 fps gives 33_333 us, so the last of the 315 frames sits at
                // 314 × 33_333 = 10_466_562 us.
                val frameIntervalUs = 1_000_000L / fps

                // overlay 尺寸无效时退回编码尺寸
                val renderOverlayW = if (overlayW > 0) overlayW else encW
                val renderOverlayH = if (overlayH > 0) overlayH else encH
                // For example, a 540-pixel-wide overlay and encW 1080 give sx = 2, so a rectangle
                // left edge of 100 maps to 200.
                val sx = encW.toFloat() / renderOverlayW
                val sy = encH.toFloat() / renderOverlayH
                // Any type other than TYPE_TEXT is handled as an image; a null render (bad rect,
                // empty text or undecodable image) is dropped silently.
                watermarks.forEach { wm ->
                    if (wm.type == WatermarkItem.TYPE_TEXT) {
                        buildTextRender(wm, sx, sy)?.let { textRenders.add(it) }
                    } else {
                        buildImageRender(wm, sx, sy)?.let { imageRenders.add(it) }
                    }
                }
                // The export fails only when every watermark was dropped.
                if (textRenders.isEmpty() && imageRenders.isEmpty()) {
                    throw Exception("水印渲染数据构建失败")
                }

                // 原视频音轨（不重新编码），与水印视频一起封装
                val audioSamples = mutableListOf<ByteArray>()
                val audioInfos = mutableListOf<MediaCodec.BufferInfo>()
                // The isActive lambda lets the audio copy stop on cancellation; a null format
                // means no audio track is added later.
                val audioFormat = extractAudioSamples(path, audioSamples, audioInfos) { isActive }

                // ---- 准备输出 ----
                val galleryUri = createOutputUri()
                outUri = galleryUri
                outPfd = BaseApplication.context.contentResolver
                    .openFileDescriptor(galleryUri, "rw")
                    ?: throw Exception("创建输出文件失败")

                // Flexible YUV420 is requested because frames are supplied through getInputImage.
                // The bit rate is a fixed 4 Mbps at any resolution, and a key frame is requested
                // every second.
                val outputFormat = MediaFormat.createVideoFormat(
                    MediaFormat.MIMETYPE_VIDEO_AVC,
                    encW,
                    encH
                ).apply {
                    setInteger(
                        MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
                    )
                    setInteger(MediaFormat.KEY_BIT_RATE, 4_000_000)
                    setInteger(MediaFormat.KEY_FRAME_RATE, fps)
                    setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
                }
                val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
                encoder = codec
                // No input surface is given, so the encoder takes frames through its input
                // buffers; configure must come before start.
                codec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                codec.start()

                // The muxer cannot be started yet; tracks are added and start is called when the
                // encoder reports its output format.
                muxer = MediaMuxer(outPfd.fileDescriptor, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                // Stays -1 and muxerStarted stays false until INFO_OUTPUT_FORMAT_CHANGED arrives;
                // encoded data seen before that point is not written.
                var muxerTrackIdx = -1
                var muxerStarted = false

                val bufferInfo = MediaCodec.BufferInfo()
                var frameCount = 0
                var inputDone = false
                var outputDone = false

                // ---- 逐帧主循环 ----
                while (!outputDone && isActive) {
                    if (!inputDone) {
                        // Waits up to 10 ms; a negative index means no free buffer, and the same
                        // frame is tried again on a later pass.
                        val inputBufIndex = codec.dequeueInputBuffer(10_000)
                        if (inputBufIndex >= 0) {
                            // After the last frame, an empty buffer flagged END_OF_STREAM tells
                            // the encoder to flush its remaining output.
                            if (frameCount >= totalFrames) {
                                codec.queueInputBuffer(
                                    inputBufIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                )
                                inputDone = true
                            } else {
                                // Serves both as the seek time in the source and as the
                                // presentation time. For example, frame 3 at 30 fps is 99_999 us.
                                val frameTimeUs = frameCount * frameIntervalUs

                                // 提取帧并处理旋转 + 缩放；取帧失败时用空白帧代替
                                val rawFrame = getFrameAtTime(retriever, frameTimeUs)
                                // A missing frame becomes a transparent encW×encH bitmap, and
                                // watermarks are only drawn in the other branch.
                                val workingBitmap = if (rawFrame == null) {
                                    Bitmap.createBitmap(
                                        encW, encH, Bitmap.Config.ARGB_8888
                                    )
                                } else {
                                    // MetadataRetriever 返回的帧已按 rotation 转为显示方向，不再旋转
                                    val oriented = rawFrame
                                    // 仅当尺寸与编码尺寸不一致时再缩放
                                    val fitted = if (
                                        oriented.width != encW || oriented.height != encH
                                    ) {
                                        // createScaledBitmap can return its input unchanged, so
                                        // the source is recycled only when a new bitmap was
                                        // created.
                                        val scaled = Bitmap.createScaledBitmap(
                                            oriented, encW, encH, true
                                        )
                                        if (scaled !== oriented) oriented.recycle()
                                        scaled
                                    } else {
                                        oriented
                                    }

                                    // 在帧位图上作画水印（画布即 encW×encH）
                                    drawWatermarksOnFrame(fitted, textRenders, imageRenders)
                                }

                                // 将 ARGB bitmap 转换为 YUV（通过 MediaCodec Image API）
                                val inputImage = codec.getInputImage(inputBufIndex)
                                if (inputImage != null) {
                                    fillYuvFromBitmap(inputImage, workingBitmap)
                                }
                                // 无输入缓冲时按 YUV420 帧大小提交
                                val dstCapacity = codec.getInputBuffer(inputBufIndex)?.capacity()
                                    ?: (encW * encH * 3 / 2)

                                codec.queueInputBuffer(
                                    inputBufIndex, 0, dstCapacity,
                                    frameTimeUs, 0
                                )

                                // Bitmaps are freed every frame so memory stays bounded over long
                                // videos.
                                workingBitmap.recycle()
                                // By this point rawFrame may already be recycled by scaling
                                // or drawing, or may be the same object as workingBitmap.
                                // Recycling it again has no effect.
                                rawFrame?.recycle()
                                frameCount++
                                val progress = (frameCount * 100 / totalFrames)
                                // 每 5 帧及最后一帧上报一次进度
                                if (frameCount % 5 == 0 || frameCount == totalFrames) {
                                    _exportState.postValue(ExportState.Progress(progress))
                                }
                            }
                        }
                    }

                    // 从编码器取输出并写入 muxer
                    when (val outBufIndex = codec.dequeueOutputBuffer(bufferInfo, 10_000)) {
                        // Reported before the first encoded frame. Both tracks must be added
                        // before muxer.start, and the whole audio track is written right after
                        // start, ahead of any video sample.
                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            // 输出格式确定，注册轨道并启动 muxer
                            muxerTrackIdx = muxer.addTrack(codec.outputFormat)
                            // A source audio format the muxer rejects leaves the video silent.
                            val audioTrackIdx = audioFormat?.let { runCatching { muxer.addTrack(it) }.getOrDefault(-1) } ?: -1
                            muxer.start()
                            muxerStarted = true
                            // Each audio sample is written with its own BufferInfo from the same
                            // index, so audioInfos must match audioSamples one to one.
                            if (audioTrackIdx >= 0) audioSamples.forEachIndexed { i, bytes ->
                                muxer.writeSampleData(audioTrackIdx, ByteBuffer.wrap(bytes), audioInfos[i])
                            }
                        }
                        else -> if (outBufIndex >= 0) {
                            val encodedData = codec.getOutputBuffer(outBufIndex)
                            if (encodedData != null) {
                                // Setting size to 0 makes the write check below skip this buffer
                                // while it is still released normally.
                                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                                    // codec config 包不写入 muxer（muxer 已通过 addTrack 获得配置）
                                    bufferInfo.size = 0
                                }
                                // Position and limit narrow the buffer to exactly the bytes the
                                // encoder reported, as writeSampleData expects.
                                if (bufferInfo.size > 0 && muxerStarted) {
                                    encodedData.position(bufferInfo.offset)
                                    encodedData.limit(bufferInfo.offset + bufferInfo.size)
                                    muxer.writeSampleData(muxerTrackIdx, encodedData, bufferInfo)
                                }
                            }
                            // Every dequeued buffer is returned, including skipped ones; otherwise
                            // the encoder runs out of output buffers and stalls.
                            codec.releaseOutputBuffer(outBufIndex, false)
                            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                outputDone = true
                            }
                        }
                    }
                }

                // isActive is false only when the loop ended through cancellation, so the entry is
                // incomplete.
                if (isActive) {
                    // The file is complete only after stop, so it is stopped before Success.
                    muxer.stop()
                    // outUri was set before encoding started, so it is non-null on this path.
                    _exportState.postValue(ExportState.Success(outUri!!.toString()))
                    Log.i(TAG, "exportVideo 完成: $galleryUri")
                } else {
                    // 被取消时删除未完成的输出条目
                    runCatching { outPfd?.close() }
                    runCatching {
                        BaseApplication.context.contentResolver.delete(galleryUri, null, null)
                    }
                }
            } catch (ce: CancellationException) {
                // Rethrown so that cancellation ends the coroutine as cancelled instead of being
                // reported as a Failed state.
                throw ce
            } catch (e: Exception) {
                // Any other error deletes the gallery entry if one was created, then reports the
                // exception's message.
                Log.e(TAG, "exportVideo 失败: ${e.message}", e)
                // 失败时删除已创建的记录
                outUri?.let { u ->
                    runCatching {
                        BaseApplication.context.contentResolver.delete(u, null, null)
                    }
                }
                _exportState.postValue(ExportState.Failed(e.message ?: "导出失败"))
            } finally {
                // Each call is wrapped because stop() throws when the codec or muxer never
                // started or was stopped already, and one failure must not skip the remaining
                // releases. The encoder is stopped before the muxer.
                runCatching { encoder?.stop() }
                runCatching { encoder?.release() }
                runCatching { muxer?.stop() }
                runCatching { muxer?.release() }
                runCatching { outPfd?.close() }
                // The retriever was created before try, so it is released on every path.
                retriever.release()
                // The watermark bitmaps belong to this export alone and are freed once it ends.
                imageRenders.forEach { r ->
                    runCatching { if (!r.bitmap.isRecycled) r.bitmap.recycle() }
                }
            }
        }
    }

    // ---------- 水印渲染与 Bitmap 工具 ----------

    /** 在帧位图上绘制全部水印并返回结果位图（原图不可变时先复制）。 */
    private fun drawWatermarksOnFrame(
        base: Bitmap,
        textRenders: List<TextWatermarkRender>,
        imageRenders: List<ImageWatermarkRender>
    ): Bitmap {
        // Returns the input untouched when there is nothing to draw; the export never reaches this
        // case because it fails earlier.
        if (textRenders.isEmpty() && imageRenders.isEmpty()) return base
        // MetadataRetriever frame 可能不可变，需 copy 再 Canvas(mutable)
        val result = if (base.isMutable) base else base.copy(Bitmap.Config.ARGB_8888, true)
        if (result !== base) base.recycle()
        val canvas = Canvas(result)
        // Images are drawn first, so text watermarks always appear on top of image watermarks.
        imageRenders.forEach { drawImageRender(canvas, it) }
        textRenders.forEach { drawTextRender(canvas, it) }
        return result
    }

    /**
     * The background fills the whole target rect. The layouts are drawn at the origin after
     * translating to the rect's top-left, and the stroke is drawn first so the fill covers its
     * inner half.
     */
    private fun drawTextRender(canvas: Canvas, r: TextWatermarkRender) {
        r.bgPaint?.let { canvas.drawRect(r.target, it) }
        canvas.save()
        canvas.translate(r.target.left, r.target.top)
        r.strokeLayout?.draw(canvas)
        r.fillLayout.draw(canvas)
        canvas.restore()
    }

    private fun drawImageRender(canvas: Canvas, r: ImageWatermarkRender) {
        // Guards against drawing a bitmap that has already been freed.
        if (r.bitmap.isRecycled) return
        // The rect is fitted inside the scaled target keeping the aspect ratio; the alpha is
        // applied through the paint, not the bitmap.
        canvas.drawBitmap(r.bitmap, null, r.dst, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            alpha = r.alpha
        })
    }

    /**
     * Returns null for empty text or a missing rect, and the caller then drops the watermark.
     */
    private fun buildTextRender(wm: WatermarkItem, sx: Float, sy: Float): TextWatermarkRender? {
        val text = wm.text
        if (text.isEmpty()) return null
        val rect = wm.pixelRect ?: return null
        val target = RectF(
            rect.left * sx, rect.top * sy,
            rect.right * sx, rect.bottom * sy
        )
        // Rounded to the nearest pixel and kept at least 1; for example, a width of 199.6 wraps at
        // 200.
        val wrapWidth = (target.width() + 0.5f).toInt().coerceAtLeast(1)
        val basePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = applyAlpha(wm.textColor, wm.textAlpha)
            // Scaled by the horizontal factor only; for example, size 45 with sx 2 gives 90 px.
            textSize = wm.textSize * sx
            letterSpacing = wm.letterSpacing
            typeface = Typeface.DEFAULT
            // The radius is scaled like the size and has zero offset, so the shadow spreads evenly
            // around the glyphs.
            if (wm.shadowRadius > 0) {
                setShadowLayer(wm.shadowRadius * sx, 0f, 0f, wm.shadowColor)
            }
        }
        // 行距作为乘数传入 mult=wm.lineSpacing
        val fillLayout = StaticLayout.Builder.obtain(
            text, 0, text.length, basePaint, wrapWidth
        ).setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, wm.lineSpacing).build()
        // The stroke paint copies size, spacing, typeface and shadow from basePaint; its color is
        // strokeColor as stored, without textAlpha.
        val strokePaintRaw = if (wm.strokeWidth > 0) {
            TextPaint(basePaint).apply {
                style = Paint.Style.STROKE
                strokeWidth = wm.strokeWidth * sx
                strokeJoin = Paint.Join.ROUND
                color = wm.strokeColor
            }
        } else null
        // A second layout with the same text, width and spacing breaks lines exactly like
        // fillLayout, so the outline lines up with the fill.
        val strokeLayout = strokePaintRaw?.let {
            StaticLayout.Builder.obtain(text, 0, text.length, it, wrapWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0f, wm.lineSpacing).build()
        }
        // Only a non-zero color creates a background paint; its alpha comes from bgAlpha.
        val bgPaint = if (wm.bgColor != 0) {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = applyAlpha(wm.bgColor, wm.bgAlpha)
                style = Paint.Style.FILL
            }
        } else null
        return TextWatermarkRender(target, bgPaint, fillLayout, strokeLayout)
    }

    /**
     * Loads a new bitmap for each watermark on each export; it is recycled in the export's finally
     * block.
     */
    private fun buildImageRender(wm: WatermarkItem, sx: Float, sy: Float): ImageWatermarkRender? {
        val rect = wm.pixelRect ?: return null
        val path = wm.imagePath
        if (path.isEmpty()) return null
        val bmp = loadBitmap(path) ?: return null
        val target = RectF(
            rect.left * sx, rect.top * sy,
            rect.right * sx, rect.bottom * sy
        )
        // Fits the bitmap inside the target and centers it. For example, 400x200 in a 300x300
        // target scales by 0.75 to 300x150, offset 75 px from the top.
        val scale = minOf(target.width() / bmp.width, target.height() / bmp.height)
        val dstW = bmp.width * scale
        val dstH = bmp.height * scale
        val dst = RectF(
            target.left + (target.width() - dstW) / 2f,
            target.top + (target.height() - dstH) / 2f,
            target.left + (target.width() + dstW) / 2f,
            target.top + (target.height() + dstH) / 2f
        )
        return ImageWatermarkRender(bmp, wm.imageAlpha, dst)
    }

    /**
     * Returns null on any exception, and also when decoding yields nothing, so an unreadable image
     * only drops its watermark.
     */
    private fun loadBitmap(path: String): Bitmap? {
        return try {
            if (path.startsWith("content://") || path.startsWith("file://")) {
                BaseApplication.context.contentResolver.openInputStream(Uri.parse(path))
                    ?.use { BitmapFactory.decodeStream(it) }
            } else {
                BitmapFactory.decodeFile(path)
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun applyAlpha(color: Int, alpha: Int): Int {
        val a = alpha.coerceIn(0, 255)
        // Keeps the RGB bits and replaces the alpha byte. For example, 0xFFEB444B with alpha 128
        // gives 0x80EB444B; values outside 0..255 are clamped first.
        return color and 0x00FFFFFF or (a shl 24)
    }

    // Metadata 数据源：支持 content:// 与 file:// / 本地路径
    private fun setRetrieverDataSource(retriever: MediaMetadataRetriever, path: String) {
        if (path.startsWith("content://") || path.startsWith("file://")) {
            retriever.setDataSource(BaseApplication.context, Uri.parse(path))
        } else {
            retriever.setDataSource(path)
        }
    }

    // CAPTURE_FRAMERATE 需 API28+；低版本/无元数据/超出 1-60 时用 30
    private fun resolveFps(retriever: MediaMetadataRetriever): Int {
        // For example, 29.97 rounds to 30, while 120 is out of range and also gives 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val f = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
                ?.toFloatOrNull()
                ?.takeIf { it in 1f..60f }
            if (f != null) return f.roundToInt()
        }
        return 30
    }

    // MetadataRetriever：API27+ 用 OPTION_CLOSEST，否则使用默认取帧方式
    private fun getFrameAtTime(
        retriever: MediaMetadataRetriever,
        timeUs: Long
    ): Bitmap? {
        // OPTION_CLOSEST returns the frame nearest the requested time, not just a nearby key
        // frame.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST)
        } else {
            retriever.getFrameAtTime(timeUs)
        }
    }

    /** 按容器 rotation 把解码帧旋到显示坐标。 */
    private fun applyRotation(
        rotation: Int,
        bitmap: Bitmap?,
        swapWh: Boolean
    ): Bitmap {
        if (bitmap == null || bitmap.isRecycled) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
        if (rotation == 0) return bitmap
        if (swapWh && bitmap.width > bitmap.height) {
            // 需交换宽高但解码帧为横向时不旋转
            return bitmap
        }
        val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
        return Bitmap.createBitmap(
            bitmap, 0, 0,
            bitmap.width, bitmap.height, matrix, true
        ).apply {
            if (this !== bitmap) bitmap.recycle()
        }
    }

    // ---------- MediaStore 输出 Uri ----------

    private fun createOutputUri(): Uri {
        // The display name comes from the current time in milliseconds.
        val fileName = "WM_${System.currentTimeMillis()}.mp4"
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // API 29+：用 relative_path
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            } else {
                // API < 29：relative_path 不存在，用 _data 绝对路径（保存到外部存储 Movies/）
                val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                val dest = File(moviesDir, fileName)
                put(MediaStore.Video.Media.DATA, dest.absolutePath)
            }
        }
        // A null insert result becomes an exception, which exportVideo catches and reports as
        // Failed.
        return BaseApplication.context.contentResolver
            .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw Exception("创建相册视频条目失败")
    }

    companion object {
        /**
         * Log tag used for all export logging.
         */
        const val TAG = "AddVideoVM"
    }
}
