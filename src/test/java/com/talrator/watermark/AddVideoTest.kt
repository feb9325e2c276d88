/*
 * Tests the add-watermark screen end to end. A 100 ms portrait clip is set up in the timed
 * extractor and metadata retriever shadows, and the player's size listener is called by
 * reflection. A styled text watermark is placed by dragging, and an image watermark is picked
 * through a result intent. The export is then checked in the gallery provider. Before export, the
 * text's on-screen box is turned into clip pixels; it is compared within 2 px with the bright area
 * of the last encoder frame kept by ShadowPlanesCodec. A second test checks the messages for empty
 * text and for saving with no watermark.
 */
package com.talrator.watermark

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.RectF
import android.media.Image
import android.media.MediaCodec
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.calvafen.mogwlkj.GalleryProvider
import com.calvafen.mogwlkj.ShadowTimedExtractor
import com.calvafen.mogwlkj.clickText
import com.calvafen.mogwlkj.drag
import com.calvafen.mogwlkj.idle
import com.calvafen.mogwlkj.idleUntil
import com.calvafen.mogwlkj.pngFile
import com.calvafen.mogwlkj.toast
import com.google.android.material.tabs.TabLayout
import com.talrator.edit.ShadowIndexingMuxer
import com.talrator.thirdlibs.player.CustomPlayerView
import com.talrator.watermark.add.AddVideoActivity
import com.talrator.watermark.add.TextBackgroundFragment
import com.talrator.watermark.add.WatermarkFrameView
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddVideoTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var gallery: GalleryProvider
    /**
     * Made on first use in the app cache directory, as 64 zero bytes; the shadows supply all media
     * data for this path.
     */
    private val video by lazy { File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }.path }

    @Before
    fun setUp() {
        gallery = Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
    }

    /** Opened as HomeFragment does after the album pick: the clip's path under "videoPath". */
    private fun open(): AddVideoActivity = Robolectric.buildActivity(
        AddVideoActivity::class.java,
        Intent(app, AddVideoActivity::class.java).putExtra("videoPath", video),
    ).setup().get()

    /**
     * Idles after the click so posted UI work finishes before the next step.
     */
    private fun AddVideoActivity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
        idle()
    }

    @Test
    @Config(shadows = [ShadowPlanesCodec::class, ShadowTimedExtractor::class, ShadowIndexingMuxer::class], qualifiers = "w360dp-h640dp-xhdpi")
    fun textAndImageWatermarksAreExportedToTheGallery() {
        // 100 ms at 30 fps: three black frames, 240x360 (portrait, as phones record), and a sound track.
        ShadowTimedExtractor.addVideo(video, 100)
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "100")
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "240")
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360")
        // Frame times 0, 1/30 s and 2/30 s, in microseconds.
        for (t in listOf(0L, 33_333L, 66_666L)) {
            ShadowMediaMetadataRetriever.addFrame(video, t, Bitmap.createBitmap(240, 360, Bitmap.Config.ARGB_8888))
        }
        val activity = open()
        // The player reports the clip's size once it decodes a frame, which Robolectric's player never does.
        val player = activity.findViewById<CustomPlayerView>(R.id.playerView)
        @Suppress("UNCHECKED_CAST")
        (CustomPlayerView::class.java.getDeclaredField("onVideoSizeChangedListener").apply { isAccessible = true }
            .get(player) as ((Int, Int) -> Unit)?)?.invoke(240, 360)
        idle()
        val overlay = activity.findViewById<android.widget.FrameLayout>(R.id.flWatermarkOverlay)
        val area = activity.findViewById<android.view.View>(R.id.flVideoContainer)

        // The text panel shortens the player area, and with it the picture shown.
        activity.click(R.id.tvText)
        assertEquals(6, activity.findViewById<TabLayout>(R.id.textTabLayout).tabCount)
        activity.findViewById<EditText>(R.id.etWatermarkText).setText("Hello")
        // The size tab: a drag to 80 resizes the watermark on the video.
        val pages = activity.findViewById<ViewPager2>(R.id.textVp2)
        // Page 1 is the size tab.
        pages.currentItem = 1
        idle()
        val size = activity.findViewById<SeekBar>(R.id.sbTextSize)
        // Calls the listener as a user change (fromUser true) to 80, in place of a real drag.
        shadowOf(size).onSeekBarChangeListener.onProgressChanged(size, 80, true)
        // The background tab: white, so the watermark is one bright box in the export.
        pages.currentItem = 4
        idle()
        // single requires exactly one background fragment attached; its first colour chip is
        // clicked.
        activity.supportFragmentManager.fragments.filterIsInstance<TextBackgroundFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.rvColor).getChildAt(0).performClick()
        idle()
        val text = overlay.getChildAt(0) as TextView
        assertEquals("Hello", text.text.toString())
        // TextView.textSize is in pixels, so the value 80 is applied as 80 px, not scaled by the
        // xhdpi density.
        assertEquals(80f, text.textSize)
        drag(text, -40f, -60f)
        // Where the text is seen on the picture (fitted in the area, centred), in clip pixels.
        val k = minOf(area.width / 240f, area.height / 360f)
        val (a, t) = IntArray(2).also { area.getLocationInWindow(it) } to IntArray(2).also { text.getLocationInWindow(it) }
        // The text's window offset from the area, less the margin beside the picture, divided by
        // k, gives clip pixels.
        val left = (t[0] - a[0] - (area.width - 240 * k) / 2) / k
        val top = (t[1] - a[1] - (area.height - 360 * k) / 2) / k
        // Width and height are layout sizes that leave out the overlay's scale, so scaleX and
        // scaleY are applied by hand; window positions already include it.
        val seen = RectF(left, top, left + text.width * overlay.scaleX / k, top + text.height * overlay.scaleY / k)
        activity.click(R.id.ivRight)
        assertEquals("文字水印已添加", toast())

        activity.click(R.id.tvImage)
        activity.click(R.id.tvAddImage)
        // The add-image tap starts an activity for result; the test answers it with the file Uri
        // of a 20x20 red PNG.
        val pick = shadowOf(activity).nextStartedActivityForResult
        val logo = pngFile(app.cacheDir, "logo.png", 20, 20, Color.RED)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(logo)))
        idle()
        // The newest overlay child is the image watermark's frame.
        assertTrue(overlay.getChildAt(overlay.childCount - 1) is WatermarkFrameView)
        activity.click(R.id.ivRight)
        assertEquals("图片水印已添加", toast())

        activity.clickText("保存")
        idleUntil { toast() == "导出完成，已保存到相册" }
        val row = gallery.rows.keys.single()
        assertEquals("video/mp4", gallery.rows[row]!!.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // Three frames (512-byte buffers), the clip's one sound sample, and the index the muxer writes when it stops.
        val saved = gallery.file(row).readBytes()
        assertEquals(3 * 512 + ShadowTimedExtractor.SAMPLE_BYTES + 4, saved.size)
        assertTrue(String(saved).endsWith("moov"))
        // The export draws the text where it was seen.
        val lit = (0 until 360).flatMap { y -> (0 until 240).filter { x -> ShadowPlanesCodec.luma(x, y) > 128 }.map { x -> x to y } }
        // One is added to the maxima so right and bottom are exclusive, like the seen rectangle.
        val drawn = RectF(lit.minOf { it.first }.toFloat(), lit.minOf { it.second }.toFloat(),
            lit.maxOf { it.first } + 1f, lit.maxOf { it.second } + 1f)
        for ((e, d) in listOf(seen.left to drawn.left, seen.top to drawn.top, seen.right to drawn.right, seen.bottom to drawn.bottom)) {
            assertEquals("seen $seen, exported $drawn", e, d, 2f)
        }
    }

    @Test
    fun emptyTextAndMissingImageAreReported() {
        val activity = open()
        activity.click(R.id.tvText)
        // Confirming with no text is refused.
        activity.click(R.id.ivRight)
        assertEquals("请先输入水印文字", toast())

        activity.click(R.id.tvImage)
        // Confirming with no image adds nothing, so saving is refused and no gallery row is made.
        activity.click(R.id.ivRight)
        activity.clickText("保存")
        assertEquals("请先添加水印", toast())
        assertTrue(gallery.rows.isEmpty())
    }
}

/** The encoder's input images as byte planes (the stock shadow gives none), so a test reads the frames an export draws. */
@Implements(MediaCodec::class)
class ShadowPlanesCodec : ShadowMediaCodec() {
    /**
     * Each input image has three 512x512 planes. The Y plane is the shared companion buffer; U and
     * V are new, full-size buffers with every image.
     */
    @Implementation
    protected fun getInputImage(index: Int): Image = object : Image() {
        private val planes = arrayOf<Plane>(plane(y), plane(ByteBuffer.allocate(ROW * ROW)), plane(ByteBuffer.allocate(ROW * ROW)))
        override fun getPlanes() = planes
        // YUV_420_888 with pixel stride 1 and row stride 512, so pixel (x, y) of a plane is at y ×
        // 512 + x.
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = ROW
        override fun getHeight() = ROW
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun close() {}
    }

    private fun plane(bytes: ByteBuffer) = object : Image.Plane() {
        override fun getRowStride() = ROW
        override fun getPixelStride() = 1
        override fun getBuffer() = bytes
    }

    companion object {
        private const val ROW = 512
        /**
         * Held in the companion, so it outlives every image and codec; each frame drawn overwrites
         * it, and luma reads what was written last.
         */
        private val y = ByteBuffer.allocate(ROW * ROW)

        /** The luma of the last frame the encoder was given, at ([px], [py]). */
        fun luma(px: Int, py: Int) = y.get(py * ROW + px).toInt() and 0xFF
    }
}
