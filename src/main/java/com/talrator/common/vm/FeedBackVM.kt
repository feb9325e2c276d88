/*
 * Collects a feedback title, contact and content, uploads the chosen images one by one through
 * recursive calls, then submits the feedback with the returned addresses. Each upload starts only
 * after the previous one succeeds, so addresses keep the picked order. A failed upload shows a
 * toast and ends the chain, so nothing is submitted. feedbackLiveData receives the submit
 * response.
 */
package com.talrator.common.vm

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.request
import com.talrator.common.ext.showToast
import com.talrator.common.net.CommonRetrofitManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

class FeedBackVM : BaseViewModel() {
    /** Set once the feedback has reached the server. */
    val feedbackLiveData = MutableLiveData<Any?>()

    /**
     * These three fields are read only when submit builds the request, so they must be set before
     * uploadImage starts.
     */
    var feedBackTitle = ""
    var feedBackConstract = ""
    var feedBackContent = ""

    /**
     * Uploads images from [index] on, one after another (the empty add-picture entry is skipped), collecting
     * their addresses in [uploaded]; after the last one the feedback is submitted with them.
     */
    fun uploadImage(index: Int, images: MutableList<String>, uploaded: ArrayList<String>) {
        // With no images, or only empty entries, the feedback is submitted at once with an empty
        // list.
        if (index >= images.size) {
            submit(uploaded)
            return
        }
        val path = images[index]
        if (path.isEmpty()) {
            uploadImage(index + 1, images, uploaded)
            return
        }
        request {
            // The file is read on the IO dispatcher inside the request.
            val bytes = withContext(Dispatchers.IO) { readImage(path) }
            // The name sent is the part after the last slash, so "/a/b/c.jpg" sends "c.jpg".
            CommonRetrofitManager.commonApi.uploadImage(
                path.substringAfterLast('/'),
                RequestBody.create(MediaType.parse("image/*"), bytes)
            )
        }.error { _, msg ->
            showToast(msg ?: "图片上传失败")
        }.success {
            // The response is the uploaded image's address, added before the next index is
            // started.
            uploaded.add(it as String)
            uploadImage(index + 1, images, uploaded)
        }.launch()
    }

    /** [path] is a file path or a content URI. */
    private fun readImage(path: String): ByteArray {
        val uri = if (path.startsWith("content://")) Uri.parse(path) else Uri.fromFile(File(path))
        // The whole image is read into memory and the stream is closed afterwards.
        return BaseApplication.context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    }

    private fun submit(images: List<String>) {
        request {
            // feedBackConstract is sent under the key "contact".
            CommonRetrofitManager.commonApi.submitFeedback(
                mapOf(
                    "title" to feedBackTitle,
                    "contact" to feedBackConstract,
                    "content" to feedBackContent,
                    "images" to images,
                )
            )
        }.error { _, msg ->
            msg?.apply { showToast(this) }
        }.success {
            showToast("提交成功")
            // Observers get the submit response only after the toast.
            feedbackLiveData.value = it
        }.launch()
    }
}
