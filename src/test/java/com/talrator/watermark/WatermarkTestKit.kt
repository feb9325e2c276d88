package com.talrator.watermark

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.math.abs

/** Runs the main looper until [done] holds; background work (Dispatchers.IO) goes on meanwhile. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out; last toast: ${ShadowToast.getTextOfLatestToast()}" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Runs the main looper (its clock too) until [done] holds; IO work goes on meanwhile. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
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

/** A PNG of one colour, as the pickers hand them over. */
fun pngFile(dir: File, name: String, w: Int, h: Int, color: Int): File {
    val file = File(dir, name)
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** The title bar's title stands out from what the screen draws behind it. */
fun assertTitleBarReads(activity: Activity) {
    val bar = activity.findViewById<ViewGroup>(R.id.titleBar)
    val screen = activity.window.decorView
    val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888).also { screen.draw(Canvas(it)) }
    val at = IntArray(2).also { bar.getLocationInWindow(it) }
    fun luma(c: Int) = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)
    val behind = picture.getPixel(at[0] + 1, at[1] + bar.height - 2)
    check(abs(luma(behind) - luma((bar.getChildAt(1) as TextView).currentTextColor)) > 128) { "title bar unreadable" }
}

fun Int.isBright() = Color.red(this) > 160 && Color.green(this) > 160 && Color.blue(this) > 160

