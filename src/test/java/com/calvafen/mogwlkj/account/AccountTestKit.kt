package com.calvafen.mogwlkj.account

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvafen.mogwlkj.R
import com.calvafen.mogwlkj.backend.BackendServer
import com.luck.picture.lib.utils.DoubleUtils
import com.talrator.common.logout.LoginManager
import com.talrator.common.util.AppConfig
import com.talrator.common.util.UserUtil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Starts the back-end stand-in (once per test JVM) and points the app's setting at it. */
fun startBackend() {
    AppConfig.BASE_URL = BackendServer.start()
}

/** Runs the main looper until [done] holds (the stand-in answers on its own threads). */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Logs in as a guest through the login dialog, on the top screen. */
fun loginAsGuest() {
    LoginManager.login()
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<View>(R.id.img_privacy).performClick()
    dialog.findViewById<View>(R.id.tv_tourist_login).performClick()
    waitUntil { UserUtil.isLogin() }
}

/**
 * PictureSelector ignores an open within 600 ms of the one before on its clock; the test clock restarts with
 * every test while that time stays, so it is cleared.
 */
fun allowPickerOpen() {
    DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000L)
}

/** Lays out [view] on a phone-sized area, so a list makes its rows. */
fun layOut(view: View) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
    view.layout(0, 0, 1080, view.measuredHeight)
}

/** The texts of every TextView under [view]. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
