// Stand-in for the back end's share-link parser (part of the app's own server, not to be had here): fetches the
// page a link names and answers the video, cover, images and title the page declares.
package com.calvafen.mogwlkj.backend

import java.net.HttpURLConnection
import java.net.URL

object LinkParser {

    /**
     * `api/parse/link?url=`: the ParseResponse fields found on the page that the text's first http(s) link names;
     * type "视频" with a video, else "图集".
     */
    fun parse(text: String): BackendServer.Response {
        val url = Regex("https?://[a-zA-Z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=]+", RegexOption.IGNORE_CASE).find(text)?.value
            ?: return BackendServer.fail(400, "链接为空")
        val page = try {
            fetch(url)
        } catch (e: Exception) {
            return BackendServer.fail(400, "链接无法访问")
        }
        val metas = Regex("<meta\\b[^>]*>", RegexOption.IGNORE_CASE).findAll(page).map { attrs(it.value) }.toList()
        fun meta(key: String) = metas.filter { (it["property"] ?: it["name"]) == key }.mapNotNull { it["content"] }
        fun srcs(tag: String) = Regex("<$tag\\b[^>]*>", RegexOption.IGNORE_CASE).findAll(page)
            .mapNotNull { attrs(it.value)["src"] }.toList()
        fun abs(link: String) = URL(URL(url), link.replace("&amp;", "&")).toString()

        val video = (meta("og:video") + srcs("video") + srcs("source")).firstOrNull()?.let(::abs)
        val images = (meta("og:image") + srcs("img")).map(::abs).distinct()
        if (video == null && images.isEmpty()) return BackendServer.fail(400, "未找到可提取的视频或图片")
        val title = meta("og:title").firstOrNull()
            ?: Regex("<title>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
                .find(page)?.groupValues?.get(1)?.trim().orEmpty()
        return BackendServer.ok(
            mapOf(
                "type" to if (video != null) "视频" else "图集",
                "title" to title,
                "video_url" to video.orEmpty(),
                "cover_url" to images.firstOrNull().orEmpty(),
                "imagelist" to if (video != null) emptyList() else images,
                "source" to mapOf("original_url" to url),
            )
        )
    }

    private fun attrs(tag: String): Map<String, String> =
        Regex("([\\w:-]+)\\s*=\\s*[\"']([^\"']*)[\"']").findAll(tag)
            .associate { it.groupValues[1].lowercase() to it.groupValues[2] }

    private fun fetch(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 15_000
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10) Mobile")
        try {
            if (connection.responseCode !in 200..299) throw Exception("HTTP ${connection.responseCode}")
            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            connection.disconnect()
        }
    }
}
