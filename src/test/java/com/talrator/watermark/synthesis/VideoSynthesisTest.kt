/*
 * Tests joining a picked intro clip in front of a video on the synthesis screen. clip() registers
 * metadata and blank frames for each source, and the activity is opened on the main video's path.
 * The intro is delivered as the picker's result, and the test waits for VideoSynthesisVM's
 * exportState to become Success. It then checks the joined file's size and saves it to the
 * gallery.
 */
package com.talrator.watermark.synthesis

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.calvafen.mogwlkj.assertTitleBarReads
import com.calvafen.mogwlkj.clickText
import com.calvafen.mogwlkj.idleUntil
import com.calvafen.mogwlkj.toast
import com.talrator.watermark.R
import com.talrator.watermark.remove.ExportState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoSynthesisTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** A clip as the media shadows give it: [ms] long at 30 fps. */
    private fun clip(source: DataSource, ms: Int, w: Int, h: Int) {
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "$ms")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "$w")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "$h")
        // Integer frame count: 100 ms gives 3 frames and 1000 ms gives 30, at 33 333 µs steps.
        for (i in 0 until ms * 30 / 1000) {
            // Blank bitmaps, since only frame counts and sizes are checked.
            ShadowMediaMetadataRetriever.addFrame(source, i * 33_333L, Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888))
        }
    }

    @Test
    fun pickedIntroIsJoinedAndTheResultSavedToTheGallery() {
        val video = "/sdcard/Movies/main.mp4"
        val intro = Uri.parse("content://media/external/video/media/7")
        clip(DataSource.toDataSource(video), 100, 64, 48)
        // A content URI needs the context-and-URI data source, so the retriever finds it when
        // given that same pair.
        clip(DataSource.toDataSource(app, intro), 1000, 32, 32)
        val activity = Robolectric.buildActivity(
            VideoSynthesisActivity::class.java,
            Intent(app, VideoSynthesisActivity::class.java).putExtra("videoPath", video),
        ).setup().get()
        // Same owner and class, so this returns the instance the activity already uses.
        val vm = ViewModelProvider(activity)[VideoSynthesisVM::class.java]
        assertTitleBarReads(activity)

        // The intro comes from the picker GetContent opens.
        activity.findViewById<View>(R.id.ivAddStart).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The intro URI travels as the result intent's data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(intro))
        // Joining completes asynchronously; Success carries videoUri, read here as a file path.
        idleUntil { vm.exportState.value is ExportState.Success }
        val joined = File((vm.exportState.value as ExportState.Success).videoUri)
        // 1 s of intro and 0.1 s of video: 33 frames, each one 512-byte buffer of the shadow encoder.
        assertEquals(33 * 512L, joined.length())

        activity.clickText("保存")
        idleUntil { toast() == "已保存到相册" }
        val row = shadowOf(app.contentResolver).insertStatements.single().contentValues
        // A name of SYN_ followed by digits.
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches(Regex("SYN_\\d+\\.mp4")))
    }
}
