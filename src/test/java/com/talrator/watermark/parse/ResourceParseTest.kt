/*
 * Runs the link-parsing screen against BackendServer, whose URL is put into AppConfig.BASE_URL,
 * and a local HttpServer that answers from the files map. Each test types a link and waits for the
 * screen to start ExtractActivity. It then opens that screen with the same intent and checks the
 * parsed data and the files saved through SavedMediaManager. setUp must start both servers before
 * any parse, and tearDown stops the site after each test.
 */
package com.talrator.watermark.parse

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.calvafen.mogwlkj.backend.BackendServer
import com.calvafen.mogwlkj.idleUntil
import com.calvafen.mogwlkj.network.response.ParseResponse
import com.calvafen.mogwlkj.toast
import com.sun.net.httpserver.HttpServer
import com.talrator.common.util.AppConfig
import com.talrator.watermark.R
import com.talrator.watermark.extract.ExtractActivity
import com.talrator.watermark.storeage.SavedMediaManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ResourceParseTest {
    /**
     * 4096 bytes; the saved video is identified by this size.
     */
    private val video = ByteArray(4096) { it.toByte() }

    /**
     * Bodies keyed by request path without its leading slash, e.g. "site/clip.mp4"; unknown keys
     * get a 404.
     */
    private val files = HashMap<String, ByteArray>()
    private lateinit var site: HttpServer
    /**
     * Port 0 lets the server bind any free port, so the URL is read back from the bound address
     * and is valid only after setUp.
     */
    private val siteUrl get() = "http://127.0.0.1:${site.address.port}/"

    /** The back-end stand-in, and a site of the test's own on 127.0.0.1: a video page, an album page, their media. */
    @Before
    fun setUp() {
        AppConfig.BASE_URL = BackendServer.start()
        site = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = files[exchange.requestURI.path.removePrefix("/")]
                // A length of -1 tells HttpServer that no body follows, which is used for the 404;
                // otherwise the exact body length is sent.
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                // Closing the response stream completes the exchange.
                exchange.responseBody.use { out -> body?.let { out.write(it) } }
            }
            start()
        }
        // og:image is root-relative and the video src is page-relative; both must resolve against
        // the page URL, giving siteUrl + "site/clip.mp4" as checked in the video test.
        serve("site/video.html", "<html><head><meta property=\"og:title\" content=\"海边日落\">" +
            "<meta property=\"og:image\" content=\"/site/cover.jpg\"></head><body><video src=\"clip.mp4\"></video></body></html>")
        // Two images in document order; the album test expects the first, p0 at 500 bytes, to be
        // the one saved.
        serve("site/album.html", "<html><head><title>相册</title></head><body><img src=\"p0.jpg\"><img src=\"p1.jpg\"></body></html>")
        serve("site/clip.mp4", video)
        // Cover and album images have distinct sizes, so each saved file is identified by its size
        // alone.
        serve("site/cover.jpg", ByteArray(700))
        serve("site/p0.jpg", ByteArray(500))
        serve("site/p1.jpg", ByteArray(900))
    }

    private fun serve(path: String, page: String) = serve(path, page.toByteArray())

    private fun serve(path: String, body: ByteArray) = files.put(path, body)

    @After
    fun tearDown() = site.stop(0)

    /** The link typed into the field and sent with the extract button. */
    private fun parse(link: String) = Robolectric.buildActivity(ResourceParseActivity::class.java).setup().apply {
        get().findViewById<EditText>(R.id.etInput).setText(link)
        get().findViewById<View>(R.id.tvGet).performClick()
    }

    private fun parseAndOpen(link: String): ExtractActivity {
        val parsing = parse(link)
        // Parsing completes asynchronously, so this polls. peek leaves the start in place for the
        // next line to consume.
        idleUntil { shadowOf(parsing.get()).peekNextStartedActivity() != null }
        val result = shadowOf(parsing.get()).nextStartedActivity
        // The parse screen, recreated (a rotation), doesn't open the result again.
        assertNull(shadowOf(parsing.recreate().get()).nextStartedActivity)
        return Robolectric.buildActivity(ExtractActivity::class.java, result).setup().get()
    }

    /**
     * !! fails the test if the result screen got no ParseResponse under "parseData".
     */
    private val ExtractActivity.parsed get() = intent.getParcelableExtra<ParseResponse>("parseData")!!

    @Test
    fun videoPageInAShareTextIsParsedAndItsVideoAndCoverAreSaved() {
        // The URL sits inside surrounding text, so the parser must pick it out.
        val extract = parseAndOpen("看看这个 ${siteUrl}site/video.html 复制打开")
        assertEquals("视频", extract.parsed.type)
        assertEquals(siteUrl + "site/clip.mp4", extract.parsed.videoUrl)
        assertEquals("海边日落", extract.findViewById<TextView>(R.id.tvContentTitle).text.toString())

        extract.findViewById<View>(R.id.tvSaveVideo).performClick()
        idleUntil { SavedMediaManager.getVideos().isNotEmpty() }
        // 4096 bytes, the same size as the served video.
        assertEquals(video.size.toLong(), SavedMediaManager.getVideos().single().fileSize)
        extract.findViewById<View>(R.id.tvSaveCover).performClick()
        idleUntil { SavedMediaManager.getImages().isNotEmpty() }
        // 700 bytes is cover.jpg, the page's og:image.
        assertEquals(700L, SavedMediaManager.getImages().single().fileSize)

        (extract.findViewById<ViewGroup>(R.id.titleBar).getChildAt(2)).performClick() // share to WeChat
        idleUntil { toast() == "未检测到微信，请先安装微信" }
    }

    @Test
    fun albumPageIsParsedAndTheShownImageIsSaved() {
        val extract = parseAndOpen(siteUrl + "site/album.html")
        assertEquals("图集", extract.parsed.type)
        extract.findViewById<View>(R.id.tvSaveImage).performClick()
        idleUntil { SavedMediaManager.getImages().isNotEmpty() }
        val saved = SavedMediaManager.getImages().single()
        assertEquals(siteUrl + "site/p0.jpg", saved.url)
        assertEquals(500L, saved.fileSize)
    }

    @Test
    fun emptyAndUnreachableLinksAreReported() {
        val parsing = parse("").get()
        assertEquals("请输入链接地址", toast())

        // The failure toast's text is empty, so the wait counts new toasts rather than matching
        // text.
        val shown = ShadowToast.shownToastCount()
        // A local port with no server from this test; the test expects the fetch to fail.
        parsing.findViewById<EditText>(R.id.etInput).setText("http://127.0.0.1:9/none.html")
        parsing.findViewById<View>(R.id.tvGet).performClick()
        idleUntil { ShadowToast.shownToastCount() > shown }
        // The parse failure's toast, whose text the code leaves empty.
        assertEquals("", toast())
        // A failed parse starts no result screen.
        assertNull(shadowOf(parsing).nextStartedActivity)
    }
}
