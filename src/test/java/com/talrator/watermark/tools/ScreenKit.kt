package com.talrator.watermark.tools

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the main looper (its clock too) until [done] holds; IO work goes on meanwhile. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out; last toast: ${toast()}" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
}

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** Taps the view showing [text], or the nearest parent that takes the tap (a title bar's right side). */
fun Activity.clickText(text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    var target = find(window.decorView)!!
    while (!target.hasOnClickListeners()) target = target.parent as View
    target.performClick()
}
