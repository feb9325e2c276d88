/*
 * Drives the custom watermark screen end to end under Robolectric with native graphics. A PNG is
 * written to the cache and the screen is opened on its path. A text or image watermark is then set
 * on an editing sub-screen, and the saved JPEG is read back from the GalleryProvider registered
 * under the MediaStore authority. subScreen bridges host and sub-screen: it builds the
 * sub-activity from the start the host just recorded and feeds the sub-screen's result back, so it
 * must follow the click that opens that sub-screen. saveAndDecode expects exactly one gallery row,
 * so each test saves successfully at most once.
 */
package com.talrator.watermark

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.calvafen.mogwlkj.GalleryProvider
import com.calvafen.mogwlkj.clickText
import com.calvafen.mogwlkj.drag
import com.calvafen.mogwlkj.idle
import com.calvafen.mogwlkj.idleUntil
import com.calvafen.mogwlkj.isBright
import com.calvafen.mogwlkj.pngFile
import com.calvafen.mogwlkj.toast
import com.talrator.watermark.custom.CustomWatermarkActivity
import com.talrator.watermark.custom.EditImageWatermarkActivity
import com.talrator.watermark.custom.EditTextWatermarkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomWatermarkTest {
    /**
     * Builds the screen's intents and gives the cache dir where the test pictures are written.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var gallery: GalleryProvider

    @Before
    fun setUp() {
        // A fresh provider for each test, so gallery.rows starts empty; the single() in
        // saveAndDecode and the isEmpty check in missingPictureIsReported rely on that.
        gallery = Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
    }

    /** Opened as HomeFragment does after the picker: the picture's path under "imagePath". */
    private fun open(path: String): CustomWatermarkActivity = Robolectric.buildActivity(
        CustomWatermarkActivity::class.java,
        Intent(app, CustomWatermarkActivity::class.java).putExtra("imagePath", path),
    ).setup().get()

    /** Runs the sub-screen the custom screen started, lets [edit] fill it in, and hands its result back. */
    private fun <T : Activity> subScreen(host: Activity, cls: Class<T>, edit: (T) -> Unit) {
        // Consumes the start recorded by the preceding click, so a later call sees only a newer
        // one.
        val request = shadowOf(host).nextStartedActivityForResult
        val sub = Robolectric.buildActivity(cls, request.intent).setup().get()
        edit(sub)
        // The sub-screen's own save button sets the result code and intent read on the next line.
        sub.clickText("保存")
        // Hands the result to the host as if the sub-screen had finished; idle() then runs the
        // host's queued work so its overlay is updated before the caller checks it.
        shadowOf(host).receiveResult(request.intent, shadowOf(sub).resultCode, shadowOf(sub).resultIntent)
        idle()
    }

    /**
     * Waits on the success toast with idleUntil rather than a single idle because the save
     * completes asynchronously. single() fails on zero or several rows, and the !! fails if the
     * written file can't be decoded.
     */
    private fun saveAndDecode(activity: Activity) = run {
        activity.clickText("保存")
        idleUntil { toast() == "保存成功，已存入相册" }
        val row = gallery.rows.keys.single()
        assertEquals("image/jpeg", gallery.rows[row]!!.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        BitmapFactory.decodeFile(gallery.file(row).path)!!
    }

    @Test
    fun textWatermarkIsSavedWhereItWasDragged() {
        // A 400x300 black picture, whose centre is (200, 150) in saved pixels.
        val activity = open(pngFile(app.cacheDir, "photo.png", 400, 300, Color.BLACK).path)
        activity.findViewById<View>(R.id.tvTextWatermark).performClick()
        subScreen(activity, EditTextWatermarkActivity::class.java) {
            it.findViewById<EditText>(R.id.etText).setText("WATERMARK")
            // The colours are a row of swatches: the second stands beside the first.
            val (first, second) = it.findViewById<RecyclerView>(R.id.rvColor).let { row -> row.getChildAt(0) to row.getChildAt(1) }
            // Checks that the swatches are laid out side by side in one row rather than stacked.
            assertTrue(first.top == second.top && second.left >= first.right)
        }
        val overlay = activity.findViewById<View>(R.id.tvWatermarkOverlay)
        assertEquals(View.VISIBLE, overlay.visibility)
        // A quarter of the shown picture's width to the right: from the centre to x = 0.75.
        val shownWidth = activity.findViewById<View>(R.id.flImageContainer).let { c ->
            minOf(c.width / 400f, c.height / 300f) * 400f
        }
        // Example: a 1000x900 container gives min(2.5, 3) = 2.5, so 1000 px shown, and a 250 px
        // drag moves the overlay 100 px in the picture, from x = 200 to 300.
        drag(overlay, shownWidth / 4f, 0f)

        val saved = saveAndDecode(activity)
        // The bounding box of bright pixels starts inverted, so maxX stays -1 when nothing is
        // drawn.
        var minX = saved.width; var maxX = -1; var minY = saved.height; var maxY = -1
        for (y in 0 until saved.height) for (x in 0 until saved.width) {
            if (saved.getPixel(x, y).isBright()) {
                minX = minOf(minX, x); maxX = maxOf(maxX, x); minY = minOf(minY, y); maxY = maxOf(maxY, y)
            }
        }
        assertTrue("no text drawn", maxX >= 0)
        // The expected centre is 200 + 400 / 4 = 300 across; vertically it stays at 150 because
        // the drag has no y component. Both get 12 px of slack.
        assertTrue("text centre x ${(minX + maxX) / 2}", abs((minX + maxX) / 2 - 300) <= 12)
        assertTrue("text centre y ${(minY + maxY) / 2}", abs((minY + maxY) / 2 - 150) <= 12)
    }

    @Test
    fun imageWatermarkIsSavedAtTheCentre() {
        val activity = open(pngFile(app.cacheDir, "photo.png", 400, 300, Color.BLACK).path)
        // A 60x60 solid red logo, so any red in the saved picture comes from the watermark.
        val logo = pngFile(app.cacheDir, "logo.png", 60, 60, Color.RED)
        activity.findViewById<View>(R.id.tvImageWatermark).performClick()
        subScreen(activity, EditImageWatermarkActivity::class.java) { edit ->
            edit.findViewById<View>(R.id.ivAdd).performClick()
            // The add button starts a content pick; the test answers it with a file URI to the
            // logo.
            val pick = shadowOf(edit).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(logo)))
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivWatermarkOverlay).visibility)

        val saved = saveAndDecode(activity)
        // Size 250 of 1080 on a 400 px picture: a 92 px square at opacity 200 over black.
        val centre = saved.getPixel(200, 150)
        // Full red at opacity 200 over black blends to about 200, inside 170..230, while green and
        // blue stay near 0.
        assertTrue(Color.red(centre) in 170..230 && Color.green(centre) < 50 && Color.blue(centre) < 50)
        // 250 / 1080 * 400 ≈ 92 px, so the half side is about 46: a point 40 px above the centre
        // is inside the square and one 55 px above is outside it.
        assertTrue(Color.red(saved.getPixel(200, 150 - 40)) > 150)
        assertTrue(Color.red(saved.getPixel(200, 150 - 55)) < 40)
    }

    @Test
    fun missingPictureIsReported() {
        // A path in the cache where no file was written.
        val activity = open(app.cacheDir.resolve("gone.jpg").path)
        // With no watermark set, save only shows a toast, synchronously, so it is read without
        // waiting.
        activity.clickText("保存")
        assertEquals("请先添加水印", toast())
        activity.findViewById<View>(R.id.tvTextWatermark).performClick()
        subScreen(activity, EditTextWatermarkActivity::class.java) {
            it.findViewById<EditText>(R.id.etText).setText("WM")
        }
        activity.clickText("保存")
        // Once a watermark exists, save goes on to load the picture, reports it missing, and
        // inserts no gallery row.
        idleUntil { toast() == "图片不存在" }
        assertTrue(gallery.rows.isEmpty())
    }
}
