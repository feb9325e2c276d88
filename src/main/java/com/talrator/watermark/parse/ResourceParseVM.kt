/*
 * Turns a link into a ParseResponse published on parseLD. Direct media links are built into a
 * response locally from the URL path (platform, inferred type, file-name title) with no request.
 * Other links go to the link-parse API, with loading shown around the call. Clipboard text reaches
 * the caller only if it contains an http(s) URL with a host.
 */
package com.talrator.watermark.parse

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ClipboardUtils
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.d
import com.talrator.common.ext.showToast
import com.talrator.watermark.tools.PlatformHelper
import com.calvafen.mogwlkj.network.ext.launchApi
import com.calvafen.mogwlkj.network.response.ParseResponse
import com.calvafen.mogwlkj.network.response.SourceInfo
import com.calvafen.mogwlkj.network.services.AppServices
import java.net.URI

class ResourceParseVM : BaseViewModel() {

    /**
     * Posted by both the local path and the API path; the activity sets it back to null after
     * reading it.
     */
    val parseLD = MutableLiveData<ParseResponse>()

    fun extractFromClipboard(next: (url: String) -> Unit) {
        val clipboardContent = ClipboardUtils.getText().toString()
        if (isValidResourceLink(clipboardContent)) {
            // The full clipboard text is handed on, not only the part the pattern matched.
            next(clipboardContent)
        }
    }

    fun resourceLinkParse(url: String?) {
        // Null or empty input returns silently, without showing loading.
        if (url.isNullOrEmpty()) return

        // 检测是否为直链：直接构建响应，跳过接口请求
        if (PlatformHelper.isDirectMediaUrl(url)) {
            handleDirectMediaUrl(url)
            return
        }

        launchApi(
            context = viewModelScope,
            onStart = { loadingHost.showLoading() },
            onComplete = { loadingHost.hideLoading() },
            api = { AppServices.api.linkParse(url) }
        ) { result ->
            result.onSuccess {
                parseLD.postValue(it)
            }
            result.onFailure {
                it.d
                showToast("")
            }
        }
    }

    /**
     * 直链处理：构建 ParseResponse 跳转到解析页面
     */
    private fun handleDirectMediaUrl(url: String) {
        val platform = PlatformHelper.getPlatformFromUrl(url) ?: ""
        val type = inferMediaType(url)
        val title = extractTitleFromUrl(url)

        val parseData = ParseResponse(
            platform = platform,
            type = type,
            title = title,
            videoUrl = if (type == "") url else "",
            "",
            "",
            imageList = if (type == "") listOf(url) else emptyList(),
            source = SourceInfo(
                platform = platform,
                originalUrl = url
            )
        )

        Log.d("Robin", "handleDirectMediaUrl: platform=$platform, type=$type, url=$url")
        parseLD.postValue(parseData)
    }

    /**
     * 根据 URL 推断媒体类型
     */
    private fun inferMediaType(url: String): String {
        // Malformed input makes URI throw, and the parse falls back to an empty path. rawPath
        // keeps percent-escapes.
        val path = try {
            URI(url).rawPath?.lowercase() ?: ""
        } catch (_: Exception) {
            ""
        }

        if (Regex("").containsMatchIn(path)) return ""
        // 图片后缀：jpg, jpeg, png, gif, webp, bmp, heic, heif
        if (Regex("""\.(jpg|jpeg|png|gif|webp|bmp|heic|heif)(\?|$)""").containsMatchIn(path)) return ""

        // 特殊路径
        if (path.contains("/video/")) return ""

        return ""
    }

    /**
     * 从 URL 中提取一个合理的标题
     */
    private fun extractTitleFromUrl(url: String): String {
        val path = try {
            URI(url).rawPath ?: ""
        } catch (_: Exception) {
            ""
        }
        // 取路径最后一部分（文件名），去掉扩展名
        val lastSegment = path.trimEnd('/').split('/').lastOrNull { it.isNotBlank() } ?: ""
        return if (lastSegment.isNotBlank() && lastSegment.length <= 64) {
            // A name like ".hidden" has nothing before its dot, so the whole segment is kept.
            lastSegment.substringBeforeLast('.').ifBlank { lastSegment }
        } else {
            // 兜底：用平台名 + 时间戳
            val platform = PlatformHelper.getPlatformFromUrl(url) ?: ""
            // This covers an empty path or a segment longer than 64 characters. With no platform
            // found, the result is "_" plus the current milliseconds.
            platform.replaceFirstChar { it.uppercase() } + "_${System.currentTimeMillis()}"
        }
    }

    /**
     * 判断是否为有效资源链接
     * @param url 待验证的字符串
     * @return 是否为有效的资源链接
     */
    private fun isValidResourceLink(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        // The character class holds only URL-legal characters, so a match ends at whitespace or
        // other text next to the link.
        val linkPattern = Regex(
            pattern = "https?://[a-zA-Z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=]+",
            option = RegexOption.IGNORE_CASE
        )

        // find takes the first match, so only the first link in the text is checked.
        val matchResult = linkPattern.find(url.trim()) ?: return false
        val link = matchResult.value
        return try {
            val uri = URI(link)
            val scheme = uri.scheme?.lowercase()
            (scheme == "http" || scheme == "https") && !uri.host.isNullOrBlank()
        } catch (e: Exception) {
            false
        }
    }
}
