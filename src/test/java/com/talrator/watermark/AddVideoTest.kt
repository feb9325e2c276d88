package com.talrator.watermark

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.calvafen.mogwlkj.GalleryProvider
import com.calvafen.mogwlkj.clickText
import com.calvafen.mogwlkj.idle
import com.calvafen.mogwlkj.idleUntil
import com.calvafen.mogwlkj.pngFile
import com.calvafen.mogwlkj.toast
import com.google.android.material.tabs.TabLayout
import com.talrator.thirdlibs.player.CustomPlayerView
import com.talrator.watermark.add.AddVideoActivity
import com.talrator.watermark.add.WatermarkFrameView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AddVideoTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var gallery: GalleryProvider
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

    private fun AddVideoActivity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
        idle()
    }

    @Test
    fun textAndImageWatermarksAreExportedToTheGallery() {
        // 100 ms at 30 fps: three frames, 96x64 (3:2, wider in shape than the player area).
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "100")
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "96")
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64")
        for (t in listOf(0L, 33_333L, 66_666L)) {
            ShadowMediaMetadataRetriever.addFrame(video, t, Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888))
        }
        val activity = open()
        // The player reports the clip's size once it decodes a frame, which Robolectric's player never does.
        val player = activity.findViewById<CustomPlayerView>(R.id.playerView)
        @Suppress("UNCHECKED_CAST")
        (CustomPlayerView::class.java.getDeclaredField("onVideoSizeChangedListener").apply { isAccessible = true }
            .get(player) as ((Int, Int) -> Unit)?)?.invoke(96, 64)
        idle()
        // Watermarks are placed over the picture alone: the player area's full width, 3:2, centred.
        val overlay = activity.findViewById<android.widget.FrameLayout>(R.id.flWatermarkOverlay)
        val area = activity.findViewById<android.view.View>(R.id.flVideoContainer)
        assertEquals(area.width, overlay.width)
        assertEquals(overlay.width * 64f / 96, overlay.height.toFloat(), 1f)
        assertEquals((area.height - overlay.height) / 2f, overlay.top.toFloat(), 1f)

        activity.click(R.id.tvText)
        assertEquals(6, activity.findViewById<TabLayout>(R.id.textTabLayout).tabCount)
        activity.findViewById<EditText>(R.id.etWatermarkText).setText("Hello")
        // The size tab: a drag to 80 resizes the watermark on the video.
        activity.findViewById<ViewPager2>(R.id.textVp2).currentItem = 1
        idle()
        val size = activity.findViewById<SeekBar>(R.id.sbTextSize)
        shadowOf(size).onSeekBarChangeListener.onProgressChanged(size, 80, true)
        idle()
        val text = overlay.getChildAt(0) as TextView
        assertEquals("Hello", text.text.toString())
        assertEquals(80f, text.textSize)
        activity.click(R.id.ivRight)
        assertEquals("文字水印已添加", toast())

        activity.click(R.id.tvImage)
        activity.click(R.id.tvAddImage)
        val pick = shadowOf(activity).nextStartedActivityForResult
        val logo = pngFile(app.cacheDir, "logo.png", 20, 20, Color.RED)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(logo)))
        idle()
        assertTrue(overlay.getChildAt(overlay.childCount - 1) is WatermarkFrameView)
        activity.click(R.id.ivRight)
        assertEquals("图片水印已添加", toast())

        activity.clickText("保存")
        idleUntil { toast() == "导出完成，已保存到相册" }
        val row = gallery.rows.keys.single()
        assertEquals("video/mp4", gallery.rows[row]!!.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(gallery.file(row).length() > 0)
    }

    @Test
    fun emptyTextAndMissingImageAreReported() {
        val activity = open()
        activity.click(R.id.tvText)
        activity.click(R.id.ivRight)
        assertEquals("请先输入水印文字", toast())

        activity.click(R.id.tvImage)
        activity.click(R.id.ivRight)
        activity.clickText("保存")
        assertEquals("请先添加水印", toast())
        assertTrue(gallery.rows.isEmpty())
    }
}
