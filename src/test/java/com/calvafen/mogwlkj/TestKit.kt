package com.calvafen.mogwlkj

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvafen.mogwlkj.backend.BackendServer
import com.luck.picture.lib.utils.DoubleUtils
import com.talrator.common.logout.LoginManager
import com.talrator.common.util.AppConfig
import com.talrator.common.util.UserUtil
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import kotlin.math.abs

/** Runs the main looper (its clock too) until [done] holds; IO work and the stand-in's threads go on meanwhile. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out; last toast: ${toast()}" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** Clicks the view showing [text] (e.g. the "保存" view a screen adds to its title bar). */
fun Activity.clickText(text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    // The tap goes to the view itself or, if it has no listener, to the bar holding it.
    var target = find(window.decorView)!!
    while (!target.hasOnClickListeners()) target = target.parent as View
    target.performClick()
    idle()
}

/** The texts shown in [view] and below it, in layout order. */
fun textsOf(view: View): List<String> = mutableListOf<String>().also { collect(view, it) }

private fun collect(view: View, out: MutableList<String>) {
    if (view.visibility != View.VISIBLE) return
    if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
    if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
}

/** A finger put down on [v] and moved by (dx, dy). */
fun drag(v: View, dx: Float, dy: Float) {
    val t = SystemClock.uptimeMillis()
    for ((action, f) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f)) {
        val e = MotionEvent.obtain(t, t, action, 5f + dx * f, 5f + dy * f, 0)
        v.dispatchTouchEvent(e)
        e.recycle()
    }
    idle()
}

/** Lays out [view] on a phone-sized area, so a list makes its rows. */
fun layOut(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
    view.layout(0, 0, 1080, view.measuredHeight)
}

/** A PNG of one colour, as the pickers hand them over. */
fun pngFile(dir: File, name: String, w: Int, h: Int, color: Int): File {
    val file = File(dir, name)
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

fun Int.isBright() = Color.red(this) > 160 && Color.green(this) > 160 && Color.blue(this) > 160

/** The title bar's title stands out from what the screen draws behind it. */
fun assertTitleBarReads(activity: Activity) {
    val bar = activity.findViewById<ViewGroup>(com.talrator.watermark.R.id.titleBar)
    val screen = activity.window.decorView
    val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888).also { screen.draw(Canvas(it)) }
    val at = IntArray(2).also { bar.getLocationInWindow(it) }
    fun luma(c: Int) = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)
    val behind = picture.getPixel(at[0] + 1, at[1] + bar.height - 2)
    check(abs(luma(behind) - luma((bar.getChildAt(1) as TextView).currentTextColor)) > 128) { "title bar unreadable" }
}

/** Starts the back-end stand-in (once per test JVM) and points the app's setting at it. */
fun startBackend() {
    AppConfig.BASE_URL = BackendServer.start()
}

/** Logs in as a guest through the login dialog, on the top screen. */
fun loginAsGuest() {
    LoginManager.login()
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<View>(R.id.img_privacy).performClick()
    dialog.findViewById<View>(R.id.tv_tourist_login).performClick()
    idleUntil { UserUtil.isLogin() }
}

/**
 * PictureSelector ignores an open within 600 ms of the one before on its clock; the test clock restarts with
 * every test while that time stays, so it is cleared.
 */
fun allowPickerOpen() {
    DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000L)
}

/** The gallery (MediaStore) for the tests: each inserted row is a file in the app's cache. */
class GalleryProvider : ContentProvider() {
    val rows = linkedMapOf<Uri, ContentValues>()

    fun file(uri: Uri) = File(context!!.cacheDir, "gallery_${uri.lastPathSegment}")

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentUris.withAppendedId(uri, rows.size + 1L)
        rows[row] = ContentValues(values)
        return row
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        if (rows.remove(uri) != null) 1 else 0

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? = null

    override fun getType(uri: Uri): String? = rows[uri]?.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}

/**
 * MediaExtractor over tracks given per path: 100-byte samples, one per 100 ms, each a sync sample;
 * seekTo lands on the sample at or before the time (the stock shadow has no sample times).
 */
@Implements(MediaExtractor::class)
class ShadowTimedExtractor {
    private var tracks = emptyList<Pair<MediaFormat, Int>>()
    private var selected = -1
    private var index = 0

    @Implementation
    protected fun setDataSource(path: String) {
        tracks = sources[path].orEmpty()
    }

    @Implementation
    protected fun getTrackCount() = tracks.size

    @Implementation
    protected fun getTrackFormat(track: Int) = tracks[track].first

    @Implementation
    protected fun selectTrack(track: Int) {
        selected = track
    }

    @Implementation
    protected fun seekTo(timeUs: Long, mode: Int) {
        index = (timeUs / SAMPLE_US).toInt()
    }

    @Implementation
    protected fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
        if (index >= tracks[selected].second) return -1
        buffer.put(ByteArray(SAMPLE_BYTES))
        return SAMPLE_BYTES
    }

    @Implementation
    protected fun getSampleTime() = if (index < tracks[selected].second) index * SAMPLE_US else -1L

    @Implementation
    protected fun getSampleFlags() = MediaExtractor.SAMPLE_FLAG_SYNC

    @Implementation
    protected fun advance(): Boolean = ++index < tracks[selected].second

    @Implementation
    protected fun release() {}

    companion object {
        const val SAMPLE_BYTES = 100
        const val SAMPLE_US = 100_000L
        val sources = mutableMapOf<String, List<Pair<MediaFormat, Int>>>()

        /** A video and an audio track of durationMs each. */
        fun addVideo(path: String, durationMs: Long) {
            val samples = (durationMs * 1000 / SAMPLE_US).toInt()
            sources[path] = listOf(
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 180) to samples,
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1) to samples
            )
        }
    }
}
