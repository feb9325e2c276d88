/*
 * Starts the splash ad screen as a cold start, with a placement id looked up by its name and the
 * class name of the page to open next. It then runs the main looper past the ad wait. It checks
 * that the screen has finished and started exactly that page. It also checks that an ad load
 * reported afterwards starts nothing more.
 */
package com.talrator.common

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.talrator.common.ad.activity.SplashAdShowActivity
import com.talrator.common.manager.AdManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.android.base.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashAdShowActivityTest {

    @Test
    fun coldStartSplashEndsItsAdWaitAndOpensTheGivenPage() {
        // The next page is passed as a class name in the "path" extra; the started intent's
        // component must name the same class.
        val next = "com.calvafen.mogwlkj.ui.main.MainAty"
        val intent = Intent(ApplicationProvider.getApplicationContext(), SplashAdShowActivity::class.java)
            .putExtra("placementId", AdManager.getInstance().getPlacementId("冷启动开屏"))
            .putExtra("scenarioId", "")
            .putExtra("isBack", false)
            .putExtra("path", next)
            .putExtra("type", 1)
        val activity = Robolectric.buildActivity(SplashAdShowActivity::class.java, intent).setup().get()
        // Its binding is the screen: the loading picture over the ad container.
        assertNotNull(activity.findViewById<ImageView>(R.id.img_splash_load))
        assertNotNull(activity.findViewById<FrameLayout>(R.id.fl_content))

        // The splash waits at most its 5 s load time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        // Six seconds of looper time is past the 5 s wait, so the splash has given up on the ad
        // and finished.
        assertTrue(activity.isFinishing)
        // nextStartedActivity removes the intent it returns from the shadow's queue, so the later
        // null check sees only activities started after this point.
        assertEquals(next, shadowOf(activity).nextStartedActivity.component?.className)
        // An ad that loads after the splash moved on opens nothing more.
        activity.onAdLoaded(true)
        // Null here means the late onAdLoaded(true) started no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
