/*
 * Tests the trim-by-duration screen. launch writes a small temp file. When a duration is given, it
 * also registers metadata, one frame per started second and a timed extractor video under that
 * path, and only then opens the activity. The main test drags the range selector's handles onto
 * timeline frames and checks the range as a fraction of the clip after each drag. It then saves
 * and checks the gallery file's size against the chosen length. The second test checks the
 * refusals for a video with no duration and for one under a second.
 */
package com.talrator.edit.cutting

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.calvafen.mogwlkj.GalleryProvider
import com.calvafen.mogwlkj.ShadowTimedExtractor
import com.calvafen.mogwlkj.clickText
import com.calvafen.mogwlkj.idleUntil
import com.talrator.common.base.BaseApplication
import com.talrator.edit.R
import com.talrator.edit.widget.RangeSelectorView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowTimedExtractor::class])
class CuttingDurationActivityTest {

    private fun launch(durationMs: Long?): CuttingDurationActivity {
        val path = File.createTempFile("trim", ".mp4").apply { writeBytes(ByteArray(64)) }.absolutePath
        val ds = DataSource.toDataSource(path)
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "$durationMs")
            // Rounds up to whole seconds: 10000 ms gives 10 frames and 800 ms gives 1, the
            // timeline child counts the tests wait for.
            for (s in 0 until (durationMs + 999) / 1000) {
                ShadowMediaMetadataRetriever.addFrame(ds, s * 1_000_000, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888))
            }
            // With a null duration nothing is registered for the path, which is the not-ready
            // case.
            ShadowTimedExtractor.addVideo(path, durationMs)
        }
        val intent = Intent(BaseApplication.context, CuttingDurationActivity::class.java).putExtra("videoPath", path)
        return Robolectric.buildActivity(CuttingDurationActivity::class.java, intent).setup().get()
    }

    /**
     * Down at fromX, one move to toX and up there, all at the same event time and at the view's
     * vertical middle, in view-local x.
     */
    private fun drag(view: View, fromX: Float, toX: Float) {
        val t = SystemClock.uptimeMillis()
        val y = view.height / 2f
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        }
    }

    @Test
    fun trimsTheChosenRangeIntoTheGallery() {
        val gallery = Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
        val activity = launch(10_000)
        val timeline = activity.findViewById<LinearLayout>(R.id.llTimeline)
        idleUntil { timeline.childCount == 10 }

        // The handles are dragged onto the frames they stand for, one per second: 2 s and 7 s.
        val range = activity.findViewById<RangeSelectorView>(R.id.rangeSelector)
        // xOf is a view's left edge in window coordinates; frameX turns a frame's edge into the
        // range view's own x.
        fun xOf(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[0].toFloat()
        fun frameX(i: Int) = xOf(timeline.getChildAt(i)) - xOf(range)
        // The handle width, 14 dp in pixels; starting a drag half a handle in from an edge lands
        // on that handle.
        val thumb = 14 * activity.resources.displayMetrics.density
        drag(range, thumb / 2, frameX(2))
        // Frame 2 of 10 lies 0.2 of the way along.
        assertEquals(0.2f, range.rangeStart, 0.01f)
        // Pulled past the left handle, the right one stops 1 s after it.
        drag(range, range.width - thumb / 2, 0f)
        // 0.2 plus 1 s of a 10 s clip gives 0.3.
        assertEquals(0.3f, range.rangeEnd, 0.01f)
        // Scrolls the timeline so frame 7 sits at its visible start; getLocationInWindow includes
        // the scroll, so frameX follows it.
        activity.findViewById<View>(R.id.hsvTimeline).scrollTo(timeline.getChildAt(7).left - timeline.paddingStart, 0)
        // The right handle, at 0.3, is grabbed at frame 3's place plus half a handle and dropped
        // on frame 7, giving 0.7.
        drag(range, frameX(3) + thumb / 2, frameX(7))
        assertEquals(0.7f, range.rangeEnd, 0.01f)

        activity.clickText("保存")
        idleUntil { ShadowToast.getTextOfLatestToast() == "裁剪完成，已保存到相册" }
        // 10 s in, video + audio at 100 B per 100 ms each: the 5 s chosen give about half the bytes.
        val out = gallery.file(gallery.rows.keys.single())
        // The 400-byte tolerance is four 100-byte samples.
        assertEquals(10_000.0, out.length().toDouble(), 400.0)
    }

    @Test
    fun refusesUntilTheVideoIsReadyOrWhenTooShort() {
        val notReady = launch(null)
        // With no duration the screen shows the unreadable-duration message on opening; saving
        // then gives the not-ready message.
        idleUntil { ShadowToast.getTextOfLatestToast() == "无法读取视频时长" }
        notReady.clickText("保存")
        assertEquals("视频未就绪", ShadowToast.getTextOfLatestToast())

        val short = launch(800)
        idleUntil { short.findViewById<LinearLayout>(R.id.llTimeline).childCount == 1 }
        short.clickText("保存")
        // Read right after the click with no wait, so the too-short refusal is shown within the
        // click itself.
        assertEquals("选取的时长太短", ShadowToast.getTextOfLatestToast())
    }
}
