/*
 * Saves parsed media links to the gallery and copies parsed text to the clipboard, showing a toast
 * for each outcome. Image and video saves run through launchTask, which shows a loading indicator
 * before the download and hides it afterwards. getOrThrow turns a failed download Result into an
 * exception rather than a value. After a successful save, recordSavedMedia stores an entry through
 * SavedMediaManager and sends a save event. It reads the title from parseData, so parseData should
 * be set before saving or the title is empty.
 */
package com.talrator.watermark.extract

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ClipboardUtils
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.sendEvent
import com.talrator.common.ext.showToast
import com.talrator.watermark.storeage.SavedMedia
import com.talrator.watermark.storeage.SavedMediaManager
import com.talrator.watermark.tools.PlatformHelper
import com.calvafen.mogwlkj.base.tools.StorageHelper
import com.calvafen.mogwlkj.network.ext.launchTask
import com.calvafen.mogwlkj.network.response.ParseResponse

class ExtractVM : BaseViewModel() {
    /**
     * Only recordSavedMedia reads this, for the title; when it is null the title is stored as an
     * empty string.
     */
    var parseData: ParseResponse? = null

    fun saveCover(url: String?) {
        // A null url makes let return null, so the elvis branch shows the missing-link toast.
        url?.let { link ->
            launchTask(viewModelScope,{
                loadingHost.showLoading()
            },{
                loadingHost.hideLoading()
            },{
                StorageHelper.downloadToGallery(url = link).getOrThrow()
            },{ result->
                result.onSuccess {
                    // Destructures the download result into the saved Uri and its size.
                    val (uri, fileSize) = it
                    recordSavedMedia(
                        url = link,
                        localUri = uri.toString(),
                        fileSize = fileSize,
                        type = "image"
                    )
                    showToast("保存成功")
                }
                result.onFailure {
                    showToast("保存失败")
                }
            })
        }?: showToast("资源链接不存在")
    }

    /**
     * 复制文字
     */
    fun copyText(text: String?) {
        // Empty text is rejected as well as null, so the clipboard is left untouched.
        if (text.isNullOrEmpty()) {
            showToast("文字不存在")
            return
        }
        ClipboardUtils.copyText(text)
        showToast("提取文字成功")
    }

    /**
     * 保存视频到相册
     */
    fun saveVideo(url: String?) {
        // Unlike saveCover, an empty link is rejected here as well as a null one.
        if (url.isNullOrEmpty()) {
            showToast("视频链接不存在")
            return
        }
        launchTask(viewModelScope,{
            loadingHost.showLoading()
        },{
            loadingHost.hideLoading()
        },{
            downloadVideoWithFallback(url).getOrThrow()
        },{ result->
            result.onSuccess {
                val (uri, fileSize) = it
                recordSavedMedia(
                    url = url,
                    localUri = uri.toString(),
                    fileSize = fileSize,
                    type = "video"
                )
                showToast("保存成功")
            }
            result.onFailure {
                showToast("保存失败")
            }
        })
    }

    /**
     * 记录已保存的媒体文件
     */
    private fun recordSavedMedia(
        url: String,
        localUri: String,
        fileSize: Long,
        type: String
    ) {
        // Errors while recording or sending the event are printed and swallowed, so the success
        // toast still follows.
        try {
            SavedMediaManager.add(
                SavedMedia(
                    url = url,
                    localUri = localUri,
                    fileName = localUri.substringAfterLast('/'),
                    type = type,
                    title = parseData?.title ?: "",
                    platform = PlatformHelper.getPlatformFromUrl(url) ?: "",
                    fileSize = fileSize,
                    createTime = System.currentTimeMillis()
                )
            )
            // Any type other than "video" sends SAVE_IMAGE.
            sendEvent(if (type == "video") ExtractEventKey.SAVE_VIDEO else ExtractEventKey.SAVE_IMAGE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 使用多个请求头配置进行下载，失败则逐个尝试下一个
     */
    private suspend fun downloadVideoWithFallback(url: String): Result<Pair<Uri, Long>> {
        val headersList = PlatformHelper.buildFallbackHeadersList(url)

        var lastResult: Result<Pair<Uri, Long>>? = null

        // Header sets are tried in list order, and the first success returns immediately.
        for (headers in headersList) {
            val res = StorageHelper.downloadVideoToGallery(url = url, headers = headers)
            if (res.isSuccess) return res
            lastResult = res
        }

        // If every attempt fails, the last failure is returned; an empty list yields the generic
        // failure instead.
        return lastResult ?: Result.failure(Exception("下载视频失败"))
    }
}
