package com.calvafen.mogwlkj

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calvafen.mogwlkj.backend.BackendServer
import com.calvafen.mogwlkj.network.response.ParseResponse
import com.calvafen.mogwlkj.ui.main.MainAty
import com.calvafen.mogwlkj.ui.mine.AboutAty
import com.calvafen.mogwlkj.ui.mine.MineFragment
import com.calvafen.mogwlkj.ui.second.ImageListFragment
import com.calvafen.mogwlkj.ui.second.VideoDetailActivity
import com.calvafen.mogwlkj.ui.second.VideoListFragment
import com.calvafen.mogwlkj.ui.splash.SplashAty
import com.calvafen.mogwlkj.vip.VipActivity
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.talrator.common.util.AppConfig
import com.talrator.common.util.UserUtil
import com.talrator.edit.cutting.CuttingDurationActivity
import com.talrator.watermark.extract.ExtractActivity
import com.talrator.watermark.parse.ResourceParseActivity
import com.talrator.watermark.storeage.SavedMediaManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppScreensTest {
    /**
     * A getter rather than a stored value, so each access reads the application of the environment
     * the current test runs in.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Pops the oldest start request not yet read, and returns null when none is left; the
     * assertNull checks after a refused action rely on that.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * setup runs create, start, post-create and resume. The extra idle lets posted work, such as
     * the ViewPager2 attaching its first page, finish before a test looks up fragments.
     */
    private fun main(): MainAty = Robolectric.buildActivity(MainAty::class.java).setup().get().also { idle() }

    private fun MainAty.selectTab(index: Int) {
        // The !! throws if the index has no tab. Selecting only posts the page change, so the idle
        // that follows runs it and settles currentItem and the fragment lifecycles.
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        idle()
    }

    /**
     * single() fails when no fragment of type F is attached, or more than one is, so this asserts
     * as well as finds. It only sees fragments added directly to the activity's own manager.
     */
    private inline fun <reified F : Fragment> MainAty.fragment(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().single()

    private fun RecyclerView.row(position: Int): View {
        // measure(0, 0) means UNSPECIFIED in both directions. The fixed 1080 by 2000 layout then
        // makes the RecyclerView bind rows, so a view holder exists for the position; a position
        // with no bound row fails on the !!.
        measure(0, 0)
        layout(0, 0, 1080, 2000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun startRunsFromTheLauncherSplashToTheMainScreenWithThreeTabs() {
        val host = AppHost()
        host.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertTrue(host.top is SplashAty)
        // By the time run returns, the splash must have given way to MainAty.
        val top = host.run(5_000)
        assertTrue(top is MainAty)
        val tabs = top!!.findViewById<TabLayout>(R.id.tabLayout)
        // The tab labels live in each tab's custom view rather than in the tab text, so the check
        // reads tvTab inside customView, in tab order 0 to 2.
        assertEquals(listOf("首页", "作品", "我的"),
            (0..2).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTab).text.toString() })
        // A host activity list holding only MainAty shows that the splash finished instead of
        // staying underneath.
        assertEquals(listOf(top), host.activities)
    }

    @Test
    fun aXiaomiBuildsSplashTakesItsOwnAgreementAddresses() {
        // Sets the CHANNEL meta-data on the package's application info before launch, so the
        // splash sees it as if it came from the manifest.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("CHANNEL", "xiaomi") }
        // The short run only has to let the splash apply its channel settings; this test checks
        // those settings, not the screen it ends on.
        AppHost().apply { launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) }.run(200)
        assertEquals("http://privacy.example/prod-api/privacy/index/2775", AppConfig.URL_PRIVACY)
        // These static settings were filled in by the splash; emptying them keeps the channel and
        // agreement addresses out of tests that run later in the same JVM.
        AppConfig.channel = ""
        AppConfig.COMPANY_NAME = ""
        AppConfig.URL_PRIVACY = ""
        AppConfig.URL_USER_AGREEMENT = ""
    }

    @Test
    fun tabsSwitchPagesAndBackAsksTwiceBeforeLeaving() {
        val main = main()
        main.selectTab(2)
        assertEquals(2, main.findViewById<ViewPager2>(R.id.viewPager2).currentItem)
        assertTrue(main.fragment<MineFragment>().isResumed)
        // The first back press only shows the toast and keeps the activity; a second press right
        // after finishes it.
        main.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun homeTilesOpenThePickerThenTheirToolWithThePickedPathOrTheirScreen() {
        // Granting both media permissions up front lets the tile go straight to the picker instead
        // of stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)
        val main = main()
        // The picker ignores a call within 600 ms of the device's boot clock, which starts near 0 here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The click only posts the picker open, and the idle below runs it.
        main.findViewById<View>(R.id.ivBottomFunc2).performClick()
        idle()
        // The picker library's host activity is checked by its class name as a string.
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", nextStarted()!!.component!!.className)
        val picked = LocalMedia().apply { path = "content://media/external/video/media/7" }
        // Calling the stored result listener stands in for the user's pick, so no picker activity
        // has to run; the listener is the one that the last open put in the shared selector
        // config.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(picked))
        val tool = nextStarted()!!
        assertEquals(CuttingDurationActivity::class.java.name, tool.component!!.className)
        // The picked path is passed on unchanged under the videoPath extra.
        assertEquals(picked.path, tool.getStringExtra("videoPath"))
        // An empty pick stops with its toast.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia()))
        // A LocalMedia with no path gives the toast and starts nothing; the assertNull also shows
        // that the first pick left no extra start in the queue.
        assertEquals("\u89c6\u9891\u8d44\u6e90\u4e0d\u5b58\u5728", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())
        // The link-parse and VIP tiles open their screens directly.
        main.findViewById<View>(R.id.ivTopFunc3).performClick()
        // No idle is needed here, because these tiles queue their start during the click itself.
        assertEquals(ResourceParseActivity::class.java.name, nextStarted()!!.component!!.className)
        main.findViewById<View>(R.id.ivVipEnter).performClick()
        assertEquals(VipActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun worksTabListsMediaSavedFromAParsedLinkAndOpensTheirDetailScreens() {
        startBackend()
        // Every GET under media/ answers 2048 zero bytes, so both the video and the cover download
        // succeed with a known size.
        BackendServer.route("GET", "media/") { BackendServer.Response(200, "application/octet-stream", ByteArray(2048)) }
        val main = main()
        main.selectTab(1)
        val videos = main.fragment<VideoListFragment>().requireView().findViewById<RecyclerView>(R.id.rvList)
        // With nothing saved, the list shows one placeholder row.
        assertEquals(listOf("暂无文件"), textsOf(videos.row(0)))
        val parsed = ParseResponse(type = "视频", videoUrl = AppConfig.BASE_URL + "media/VID_1.mp4",
            coverUrl = AppConfig.BASE_URL + "media/IMG_1.jpg")
        val extract = Robolectric.buildActivity(ExtractActivity::class.java,
            Intent(app, ExtractActivity::class.java).putExtra("parseData", parsed)).setup().get()
        extract.findViewById<View>(R.id.tvSaveVideo).performClick()
        // Saving runs off the main thread. The wait ends once the list holds one row showing both
        // its name and its date-and-size line: 2048 bytes / 1024 = 2.00KB.
        idleUntil { videos.adapter!!.itemCount == 1 && textsOf(videos.row(0)).size == 2 }
        val saved = SavedMediaManager.getVideos().single()
        assertEquals(saved.fileName, textsOf(videos.row(0))[0])
        // Four spaces separate the date from the size in the row's second text.
        assertTrue(Regex("\\d{4}-\\d{2}-\\d{2}    2.00KB").matches(textsOf(videos.row(0))[1]))
        videos.row(0).performClick()
        val detail = nextStarted()!!
        assertEquals(VideoDetailActivity::class.java.name, detail.component!!.className)
        // Launching the detail intent in a fresh host checks that the detail screen shows the
        // saved file's name.
        assertTrue(saved.fileName in textsOf(AppHost().launch(detail).window.decorView))

        // vp2 is the pager inside the works tab, separate from the main viewPager2; page 1 holds
        // the image list.
        main.findViewById<ViewPager2>(R.id.vp2).currentItem = 1
        idle()
        val images = main.fragment<ImageListFragment>().requireView().findViewById<RecyclerView>(R.id.rvList)
        // The cover is saved as an image, so it appears in the image list and in
        // SavedMediaManager's images, not among the videos.
        extract.findViewById<View>(R.id.tvSaveCover).performClick()
        idleUntil { images.adapter!!.itemCount == 1 && textsOf(images.row(0)).size == 2 }
        val image = SavedMediaManager.getImages().single().fileName
        assertEquals(image, textsOf(images.row(0)).first())
        images.row(0).performClick()
        assertTrue(image in textsOf(AppHost().launch(nextStarted()!!).window.decorView))
    }

    @Test
    fun mineTabFollowsTheLoginAndItsRowsOpenWhatTheyName() {
        startBackend()
        val main = main()
        main.selectTab(2)
        val mine = main.fragment<MineFragment>().requireView()
        val nickname = mine.findViewById<TextView>(R.id.tvNickname)
        // While logged out, the nickname field shows the login prompt.
        assertEquals("立即登录", nickname.text.toString())
        val rows = mine.findViewById<RecyclerView>(R.id.rvComFunc)
        // Each row click queues one start. For each row, in order, the test records the short
        // class name and the title extra, which is null when the intent has none.
        val opened = (0 until rows.adapter!!.itemCount).map {
            rows.row(it).findViewById<View>(R.id.llContent).performClick()
            nextStarted()!!.let { intent -> "${intent.component!!.className.substringAfterLast('.')} ${intent.getStringExtra("title")}" }
        }
        // Logged out, the list has these six rows.
        assertEquals(listOf("WebAty 实时客服", "AppSetAty null", "WebAty 隐私政策", "WebAty 用户协议", "FeedBackAty null",
            "AboutAty null"), opened)
        val about = Robolectric.buildActivity(AboutAty::class.java).setup().get()
        assertEquals("版本号：V1.0.0 备案号：待备案", about.findViewById<TextView>(R.id.tvAppVersionName).text.toString())

        // Logs in through the guest dialog and waits until UserUtil reports a login.
        loginAsGuest()
        // The mine page refreshes after the login; the account-binding row turning visible marks
        // that the refresh has run.
        idleUntil { mine.findViewById<View>(R.id.llAccountBinding).visibility == View.VISIBLE }
        assertEquals(UserUtil.getUserInfo()!!.user!!.nickName, nickname.text.toString())
        // Logged in, the list grows from six rows to eight, and row 6 logs out behind a confirm
        // dialog.
        assertEquals(8, rows.adapter!!.itemCount)
        rows.row(6).findViewById<View>(R.id.llContent).performClick()
        // The positive button confirms. Logout finishes in the background, so the wait checks both
        // the login state and the list shrinking back to six rows.
        ShadowDialog.getLatestDialog().let { (it as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        idleUntil { !UserUtil.isLogin() && rows.adapter!!.itemCount == 6 }
        assertEquals("立即登录", nickname.text.toString())
    }
}
