package com.talrator.edit.cutting

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.provider.MediaStore
import android.widget.RadioButton
import com.calvafen.mogwlkj.GalleryProvider
import com.calvafen.mogwlkj.ShadowTimedExtractor
import com.calvafen.mogwlkj.clickText
import com.calvafen.mogwlkj.idleUntil
import com.talrator.common.base.BaseApplication
import com.talrator.edit.R
import com.talrator.edit.widget.CropFrameView
import com.talrator.thirdlibs.player.CustomPlayerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowTimedExtractor::class])
class CuttingSizeActivityTest {

    private fun launch(path: String?): CuttingSizeActivity {
        val intent = Intent(BaseApplication.context, CuttingSizeActivity::class.java)
        path?.let { intent.putExtra("videoPath", it) }
        val activity = Robolectric.buildActivity(CuttingSizeActivity::class.java, intent).setup().get()
        // The player reports the video size once it decodes a frame, which Robolectric's player never does.
        val player = activity.findViewById<CustomPlayerView>(R.id.playerView)
        val listener = CustomPlayerView::class.java.getDeclaredField("onVideoSizeChangedListener")
            .apply { isAccessible = true }.get(player)
        @Suppress("UNCHECKED_CAST")
        (listener as (Int, Int) -> Unit)(320, 180)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun cropsToTheChosenRatioIntoTheGallery() {
        val gallery = Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
        val path = File.createTempFile("crop", ".mp4").apply { writeBytes(ByteArray(64)) }.absolutePath
        val ds = DataSource.toDataSource(path)
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180")
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, "10")
        for (i in 0 until 20) {
            ShadowMediaMetadataRetriever.addFrame(ds, i * 100_000L, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888))
        }
        ShadowTimedExtractor.addVideo(path, 2000)
        val activity = launch(path)

        activity.findViewById<RadioButton>(R.id.rbOneOne).performClick()
        val crop = activity.findViewById<CropFrameView>(R.id.cropFrameView).getCropRect()
        assertEquals(crop.width(), crop.height(), 0.5f)

        activity.clickText("导出")
        idleUntil { ShadowToast.getTextOfLatestToast() == "导出完成，已保存到相册" }
        // 2 s at 10 fps: 20 frames through the encoder (pass-through, 512-byte buffers) + 20 audio samples.
        assertEquals(20 * 512L + 20 * ShadowTimedExtractor.SAMPLE_BYTES, gallery.file(gallery.rows.keys.single()).length())
    }

    @Test
    fun refusesAMissingPathOrAnInvalidRegion() {
        val activity = launch(null)
        activity.clickText("导出")
        assertEquals("视频路径为空", ShadowToast.getTextOfLatestToast())

        activity.findViewById<CropFrameView>(R.id.cropFrameView).setFrameRect(RectF(10f, 10f, 10.5f, 10.5f))
        activity.clickText("导出")
        assertEquals("裁剪区域无效", ShadowToast.getTextOfLatestToast())
    }
}
