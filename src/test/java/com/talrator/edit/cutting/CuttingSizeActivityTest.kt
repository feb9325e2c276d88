/*
 * Tests the crop-by-ratio screen. launch opens the activity, then calls the player view's private
 * size listener with 180x320 by reflection, so the screen gets a video size as it would after a
 * real decode. The export test builds a 2 s, 10 fps portrait clip in the retriever and timed
 * extractor shadows, then picks the 1:1 ratio and exports. It checks the saved gallery file and
 * the last encoder input frame held by ShadowPlanesCodec. The second test covers a missing path,
 * early progress sent to the progress dialog, and a crop rectangle too small to export.
 */
package com.talrator.edit.cutting

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.provider.MediaStore
import android.widget.ProgressBar
import android.widget.RadioButton
import com.calvafen.mogwlkj.GalleryProvider
import com.calvafen.mogwlkj.ShadowTimedExtractor
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.clickText
import com.calvafen.mogwlkj.idleUntil
import com.talrator.common.base.BaseApplication
import com.talrator.edit.R
import com.talrator.edit.ShadowIndexingMuxer
import com.talrator.edit.widget.CropFrameView
import com.talrator.thirdlibs.player.CustomPlayerView
import com.talrator.watermark.ShadowPlanesCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowTimedExtractor::class])
class CuttingSizeActivityTest {

    private fun launch(path: String?): CuttingSizeActivity {
        val intent = Intent(BaseApplication.context, CuttingSizeActivity::class.java)
        // With no path the extra is left out, not set to null.
        path?.let { intent.putExtra("videoPath", it) }
        val activity = Robolectric.buildActivity(CuttingSizeActivity::class.java, intent).setup().get()
        // The player reports the video size once it decodes a frame, which Robolectric's player never does.
        val player = activity.findViewById<CustomPlayerView>(R.id.playerView)
        // The private field is read as a Kotlin function of width and height; the cast fails if
        // its type is anything else.
        val listener = CustomPlayerView::class.java.getDeclaredField("onVideoSizeChangedListener")
            .apply { isAccessible = true }.get(player)
        @Suppress("UNCHECKED_CAST")
        (listener as (Int, Int) -> Unit)(180, 320)
        // Runs the work the listener posted before the test touches the crop frame.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [ShadowPlanesCodec::class, ShadowIndexingMuxer::class])
    fun cropsToTheChosenRatioIntoTheGallery() {
        val gallery = Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
        val path = File.createTempFile("crop", ".mp4").apply { writeBytes(ByteArray(64)) }.absolutePath
        val ds = DataSource.toDataSource(path)
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180")
        // 10 fps over 2000 ms gives the 20 frames counted after export.
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, "10")
        // Shot in portrait: a 320x180 picture turned 90°, which the retriever gives upright (180x320), its top half white.
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90")
        for (i in 0 until 20) {
            // Indexes below 180 × 160 fall in rows 0 to 159, so the top half of the 320 rows is
            // white.
            val frame = IntArray(180 * 320) { if (it < 180 * 160) Color.WHITE else Color.BLACK }
            // Frame times 0, 100 ms, … 1.9 s, in microseconds.
            ShadowMediaMetadataRetriever.addFrame(ds, i * 100_000L, Bitmap.createBitmap(frame, 180, 320, Bitmap.Config.ARGB_8888))
        }
        ShadowTimedExtractor.addVideo(path, 2000)
        val activity = launch(path)

        activity.findViewById<RadioButton>(R.id.rbOneOne).performClick()
        val crop = activity.findViewById<CropFrameView>(R.id.cropFrameView).getCropRect()
        // The 1:1 choice must give a square, equal sides to within half a pixel.
        assertEquals(crop.width(), crop.height(), 0.5f)

        activity.clickText("导出")
        idleUntil { ShadowToast.getTextOfLatestToast() == "导出完成，已保存到相册" }
        // 2 s at 10 fps: 20 frames through the encoder (pass-through, 512-byte buffers) + 20 audio samples,
        // and the index the muxer writes when it stops, before the export is reported done.
        val saved = gallery.file(gallery.rows.keys.single()).readBytes()
        // 20 × 512 + 20 × SAMPLE_BYTES + 4 bytes.
        assertEquals(20 * 512 + 20 * ShadowTimedExtractor.SAMPLE_BYTES + 4, saved.size)
        assertTrue(String(saved).endsWith("moov"))
        // The square (144x144) is cut upright from the middle of the picture: white above, black below.
        assertTrue(ShadowPlanesCodec.luma(2, 2) > 128 && ShadowPlanesCodec.luma(2, 140) < 128)
    }

    @Test
    fun refusesAMissingPathOrAnInvalidRegion() {
        // launch still calls the size listener when no path is given, so only the path is missing.
        val activity = launch(null)
        activity.clickText("导出")
        assertEquals("视频路径为空", ShadowToast.getTextOfLatestToast())
        // Export progress that comes before the progress dialog is shown waits for it.
        val dialog = ProgressDialog().apply { updateProgress(150) }
        dialog.showSafe(activity.supportFragmentManager)
        assertEquals(100, dialog.requireView().findViewById<ProgressBar>(com.calvafen.mogwlkj.base.R.id.progressBar).progress)
        dialog.dismissSafe()

        // A 0.5 × 0.5 rectangle is refused as an invalid region.
        activity.findViewById<CropFrameView>(R.id.cropFrameView).setFrameRect(RectF(10f, 10f, 10.5f, 10.5f))
        activity.clickText("导出")
        assertEquals("裁剪区域无效", ShadowToast.getTextOfLatestToast())
    }
}
