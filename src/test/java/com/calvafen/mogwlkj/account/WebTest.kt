/*
 * Opens the web page activity with a URL and a title in its extras and checks that its WebView
 * loaded exactly that URL and that its title bar shows the given title. It then checks that the
 * settings activity shows its own title in a view with the same layout_title id.
 */
package com.calvafen.mogwlkj.account

import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.android.base.R
import com.calvafen.mogwlkj.textsOf
import com.talrator.common.activity.AppSetAty
import com.talrator.common.activity.WebAty
import com.talrator.common.util.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebTest {

    @Test
    fun webPageShowsItsUrlUnderItsTitle() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WebAty::class.java)
            .putExtra("url", AppConfig.URL_USER_AGREEMENT)
            .putExtra("title", "用户协议")
        val web = Robolectric.buildActivity(WebAty::class.java, intent).setup().get()
        // Robolectric's WebView shadow keeps the last URL passed to loadUrl, so this checks what
        // the page really loaded, not just the extra.
        assertEquals(AppConfig.URL_USER_AGREEMENT, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Membership rather than equality is tested, so other texts under the title layout do not
        // matter.
        assertTrue("用户协议" in textsOf(web.findViewById(R.id.layout_title)))

        val settings = Robolectric.buildActivity(AppSetAty::class.java).setup().get()
        assertTrue("应用设置" in textsOf(settings.findViewById(R.id.layout_title)))
    }
}
