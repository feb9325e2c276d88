/*
 * Runs the editing tools in Robolectric with native graphics, each on a temp file: MD5 change,
 * speed change, reverse, voice-over and eraser. Each test checks that the tool's export lands in a
 * gallery content provider registered under the MediaStore authority. Media input comes from
 * Robolectric's extractor and metadata retriever shadows, keyed by file path, so tracks and
 * metadata must be added for a path before the activity that reads it is opened. Toasts are the
 * sync points: a test waits for the tool's result message, then reads the saved file by its
 * display-name prefix. A last test checks the messages for missing or unreadable input.
 */
package com.talrator.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.calvafen.mogwlkj.GalleryProvider
import com.calvafen.mogwlkj.clickText
import com.calvafen.mogwlkj.idleUntil
import com.talrator.edit.eraser.EraserActivity
import com.talrator.edit.fast.VideoFastActivity
import com.talrator.edit.md5.ModifyMD5Activity
import com.talrator.edit.recording.VideoRecordingActivity
import com.talrator.edit.reverse.VideoReverseActivity
import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMuxer
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.talrator.common.base.BaseApplication::class)
class EditToolsTest {

    /**
     * Set again before every test, so each test starts with its own provider and no rows.
     */
    private lateinit var gallery: GalleryProvider

    @Before
    fun setUp() {
        // Registered under MediaStore.AUTHORITY, the provider receives the app's MediaStore
        // inserts; its rows map then holds each saved item.
        gallery = Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Each tool reads its input from one extra, "videoPath" unless given. A null path leaves the
     * extra null, which the error test uses to reach the empty-path checks.
     */
    private fun <T : Activity> open(cls: Class<T>, key: String = "videoPath", path: String? = null): T =
        Robolectric.buildActivity(cls, Intent(ApplicationProvider.getApplicationContext(), cls).putExtra(key, path))
            .setup().get()

    /**
     * Waits until the latest toast reads text; a toast with the same text shown earlier would
     * satisfy it at once.
     */
    private fun toast(text: String) = idleUntil { ShadowToast.getTextOfLatestToast()?.toString() == text }

    private fun galleryEntry(prefix: String) =
        gallery.file(gallery.rows.entries.single { it.value.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith(prefix) }.key)

    /**
     * Writes 4096 bytes that count 0 to 255 over and over, a known content whose hash and prefix
     * the MD5 test compares.
     */
    private fun videoFile(): File = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }

    /** Media data for the extractor shadow: a video and an audio (PCM passed through the default codecs) track. */
    private fun addTracks(path: String) {
        // The data source must be built from the same path the activity opens, since the shadow
        // looks tracks up by it.
        val ds = DataSource.toDataSource(path)
        // These 3000 video bytes and 1600 audio bytes give the speed test its expected size of
        // 3000 + 800.
        ShadowMediaExtractor.addTrack(ds, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48), ByteArray(3000) { 1 })
        ShadowMediaExtractor.addTrack(ds, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1), ByteArray(1600) { 2 })
    }

    private fun addMetadata(path: String, durationMs: Int) {
        val ds = DataSource.toDataSource(path)
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48")
        // Adds one frame per whole second at microsecond times: a 3000 ms clip gets frames at 0, 1
        // and 2 s, the three timeline items the voice-over test waits for.
        for (t in 0 until durationMs step 1000) {
            ShadowMediaMetadataRetriever.addFrame(ds, t * 1000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        }
    }

    /**
     * Hex MD5 of the bytes, two lower-case digits per byte.
     */
    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun md5CopyDiffersAndIsSaved() {
        val video = videoFile()
        val activity = open(ModifyMD5Activity::class.java, path = video.absolutePath)
        val rows = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvList)
        idleUntil { rows.adapter?.itemCount == 2 }
        activity.clickText("导出")
        toast("已保存到相册")
        val saved = galleryEntry("MODIFY_MD5_").readBytes()
        // A different hash, and a copy whose first 4096 bytes are the original: the copy must
        // therefore be longer, with the change only in bytes after the original's.
        assertNotEquals(md5(video.readBytes()), md5(saved))
        assertTrue(saved.copyOf(4096).contentEquals(video.readBytes()))
    }

    @Test
    fun speedExportEndsInGallery() {
        val video = videoFile().absolutePath
        addTracks(video)
        val activity = open(VideoFastActivity::class.java, path = video)
        // Sets 2x directly on the view, with no touch input.
        activity.findViewById<com.talrator.edit.fast.widget.SpeedSelectView>(R.id.speedSelectView).setSpeed(2f)
        activity.clickText("导出")
        toast("变速完成，已保存到相册")
        // All video samples, and the audio at half its length (2x).
        assertEquals(3000L + 1600 / 2, galleryEntry("FAST_").length())
    }

    @Test
    @Config(shadows = [ShadowIndexingMuxer::class])
    fun reverseExportEndsInGallery() {
        val video = videoFile().absolutePath
        // Without this duration the reverse export stops with the unreadable-duration message, as
        // the error test shows.
        addMetadata(video, 1000)
        addTracks(video)
        val activity = open(VideoReverseActivity::class.java, path = video)
        activity.clickText("导出")
        toast("倒放完成，已保存到相册")
        // The file ends with the bytes the muxer shadow writes in stop. Since stop sleeps 2 s,
        // this holds only if the done message waited for the muxer to stop.
        assertTrue(String(galleryEntry("REVERSE_").readBytes()).endsWith("moov"))
    }

    @Test
    fun voiceOverRecordsSegmentAndExports() {
        val video = videoFile().absolutePath
        addMetadata(video, 3000)
        addTracks(video)
        // Counts PCM bytes handed to the recorder, so the test can tell when recording has really
        // begun.
        var pcmRead = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Fills the asked range with the value 7 and reports all of it read; the 1 ms
                // pause paces the reads.
                audioData.fill(7, offsetInBytes, offsetInBytes + sizeInBytes)
                pcmRead += sizeInBytes
                Thread.sleep(1)
                return sizeInBytes
            }
        })
        // Granting RECORD_AUDIO up front lets the activity record without a permission request.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val activity = open(VideoRecordingActivity::class.java, path = video)
        val timeline = activity.findViewById<ViewGroup>(R.id.llTimeline)
        idleUntil { timeline.childCount == 3 }

        activity.clickText("导出")
        // With no recorded segment yet, export is refused.
        toast("请先录制至少一段音频")

        val player = activity.findViewById<com.talrator.thirdlibs.player.CustomPlayerView>(R.id.playerView)
        val record = activity.findViewById<View>(R.id.ivRecord)
        record.performClick()
        toast("录音中，再点一次结束")
        // Stopping right after starting gives a segment too short to keep.
        record.performClick()
        toast("录音时间太短")

        record.performClick()
        // Waits until this take has read audio before moving the playhead.
        idleUntil { pcmRead > 0 }
        // The segment ends at 2 s: the first timeline item (0–1 s) is then marked recorded, and
        // the third (2–3 s) is not.
        player.seekTo(2000)
        record.performClick()
        idleUntil { timeline.getChildAt(0).findViewById<View>(R.id.vRecordMask).visibility == View.VISIBLE }
        assertEquals(View.GONE, timeline.getChildAt(2).findViewById<View>(R.id.vRecordMask).visibility)

        activity.clickText("导出")
        toast("导出完成，已保存到相册")
        // More than the 3000 video bytes alone.
        assertTrue(galleryEntry("RECORD_").length() > 3000)
    }

    @Test
    fun eraserFillsPaintedAreaAndSaves() {
        val image = File.createTempFile("img", ".png")
        // A 100x100 white image with a black 20x20 square over pixels 40 to 59 on both axes.
        val bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            for (x in 40 until 60) for (y in 40 until 60) setPixel(x, y, Color.BLACK)
        }
        image.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = open(EraserActivity::class.java, EraserActivity.EXTRA_IMAGE_PATH, image.absolutePath)
        val canvas = activity.findViewById<View>(R.id.ipvImage)
        // Waits until the view has a bitmap to export, that is, until the image has loaded into
        // it.
        idleUntil { (canvas as com.talrator.edit.widget.ImageProcessView).exportBitmap() != null }

        // The largest brush, so one stroke covers the square's full height.
        activity.findViewById<com.talrator.edit.widget.BrushSeekBar>(R.id.brushSeekBar).setProgress(100)
        // One stroke across the black square, mapped from image to view coordinates (fit centre).
        val scale = minOf(canvas.width, canvas.height) / 100f
        val dx = (canvas.width - 100 * scale) / 2
        val dy = (canvas.height - 100 * scale) / 2
        val t = SystemClock.uptimeMillis()
        // Down at x 35, move to 50 and up at 65, all at y 50: one stroke from one side of the
        // square to the other.
        listOf(MotionEvent.ACTION_DOWN to 35f, MotionEvent.ACTION_MOVE to 50f, MotionEvent.ACTION_UP to 65f).forEach { (action, x) ->
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, dx + x * scale, dy + 50 * scale, 0))
        }
        activity.clickText("保存")
        toast("保存成功")
        val saved = galleryEntry("IMG_").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // High red at (50, 50) means the black centre was filled with a light colour; (50, 20) is
        // away from the stroke and stays white.
        assertTrue(Color.red(saved.getPixel(50, 50)) > 200)
        assertTrue(Color.red(saved.getPixel(50, 20)) > 200)
    }

    @Test
    fun guardedErrorsShowTheirMessages() {
        // Each case gives a tool no input, or input it cannot read. For the eraser that is a null
        // image path. For MD5 and speed it is no path at all. For reverse and recording it is a
        // file with no metadata. Recording shows its message on opening, with no tap.
        open(EraserActivity::class.java, EraserActivity.EXTRA_IMAGE_PATH, null).clickText("保存")
        toast("图片不存在")
        open(ModifyMD5Activity::class.java).clickText("导出")
        toast("视频还未准备好")
        open(VideoFastActivity::class.java).clickText("导出")
        toast("视频路径为空")
        open(VideoReverseActivity::class.java, path = videoFile().absolutePath).clickText("导出")
        toast("无法读取视频时长")
        open(VideoRecordingActivity::class.java, path = videoFile().absolutePath)
        toast("无法读取视频时长")
    }
}

/** The stock muxer shadow, but stop takes a while and ends the file with the index ("moov") a real muxer writes there. */
@Implements(MediaMuxer::class)
class ShadowIndexingMuxer : ShadowMediaMuxer() {
    /**
     * The MediaMuxer this shadow belongs to, so stop can write through it.
     */
    @RealObject
    private lateinit var muxer: MediaMuxer

    @Implementation
    protected fun stop() {
        // The 2 s pause makes stop slow, so an export reported done before stop returns would lack
        // the index bytes.
        Thread.sleep(2000)
        // Four bytes on track 0 with offset 0, size 4, time 0 and no flags, written after all
        // samples.
        muxer.writeSampleData(0, ByteBuffer.wrap("moov".toByteArray()), MediaCodec.BufferInfo().apply { set(0, 4, 0, 0) })
        // Runs MediaMuxer's own stop, not this shadow method; calling muxer.stop() here would
        // enter this method again.
        reflector(Stop::class.java, muxer).stop()
    }

    @ForType(MediaMuxer::class)
    interface Stop {
        @Direct
        fun stop()
    }
}
