/*
 * Tests the video watermark-removal screen, with duration, size and three green frames registered
 * in ShadowMediaMetadataRetriever for one fixed path. One test paints a horizontal stroke on
 * VideoMaskView and exports, then checks the mask bitmap and the single MediaStore insert recorded
 * by the shadow content resolver. The other exports with nothing painted and expects a toast and
 * no insert.
 */
package com.talrator.watermark.remove

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.calvafen.mogwlkj.assertTitleBarReads
import com.calvafen.mogwlkj.clickText
import com.calvafen.mogwlkj.idleUntil
import com.calvafen.mogwlkj.toast
import com.talrator.watermark.R
import com.talrator.watermark.remove.widget.VideoMaskView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoveVideoTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The same string keys the shadow metadata and the activity extra, so both must match exactly.
     */
    private val video = "/sdcard/Movies/clip.mp4"

    /** A 100 ms, 64x48 clip at 30 fps as the media shadows give it; opened as the home tile does. */
    private fun open(): RemoveVideoActivity {
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "100")
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48")
        // Frame times are in microseconds, 1/30 s apart; three fit within the 100 ms duration.
        for (t in listOf(0L, 33_333L, 66_666L)) {
            ShadowMediaMetadataRetriever.addFrame(video, t, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) })
        }
        return Robolectric.buildActivity(
            RemoveVideoActivity::class.java,
            Intent(app, RemoveVideoActivity::class.java).putExtra("videoPath", video),
        ).setup().get()
    }

    @Test
    fun paintedAreaIsBlurredAndTheVideoExportedToTheGallery() {
        val activity = open()
        assertTitleBarReads(activity)
        // Paused: the frame is frozen under the mask view, where the finger paints.
        val mask = activity.findViewById<VideoMaskView>(R.id.maskView)
        // Waits for layout: at width 0 every touch coordinate below would be 0.
        idleUntil { mask.visibility == View.VISIBLE && mask.width > 0 }
        assertEquals(1, activity.findViewById<android.widget.LinearLayout>(R.id.llTimeline).childCount)
        val t = SystemClock.uptimeMillis()
        // A stroke from 0.4 to 0.6 of the width at half height.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0.4f, MotionEvent.ACTION_MOVE to 0.6f, MotionEvent.ACTION_UP to 0.6f)) {
            mask.dispatchTouchEvent(MotionEvent.obtain(t, t, action, mask.width * x, mask.height / 2f, 0))
        }
        // The mask is sized to the video (64 wide), not the view. The stroke spans about
        // 25.6..38.4 across at y = 24, so (32, 24) is painted and corner (1, 1) stays transparent
        // 0.
        val painted = mask.maskBitmap!!
        assertEquals(64, painted.width)
        assertEquals(Color.BLACK, painted.getPixel(32, 24))
        assertEquals(0, painted.getPixel(1, 1))

        activity.clickText("导出")
        idleUntil { toast() == "导出完成，已保存到相册" }
        // single() requires exactly one insert.
        val row = shadowOf(app.contentResolver).insertStatements.single().contentValues
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches(Regex("RM_\\d+\\.mp4")))
        assertEquals("video/mp4", row.getAsString(MediaStore.MediaColumns.MIME_TYPE))
    }

    @Test
    fun exportWithoutAPaintedAreaAsksForOne() {
        val activity = open()
        activity.clickText("导出")
        // The prompt is shown synchronously, and nothing is inserted.
        assertEquals("请先暂停视频，在画面上涂抹需要模糊的区域", toast())
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())
    }
}
