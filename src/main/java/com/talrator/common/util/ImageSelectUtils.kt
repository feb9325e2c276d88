/*
 * Opens the picture selector's gallery limited to images and a single pick, with Glide drawing the
 * thumbnails, and hands the result to a Kotlin callback. One lazily created instance serves all
 * callers.
 */
package com.talrator.common.util

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.talrator.common.engine.GlideEngine
import com.talrator.common.manager.ActivityManager

class ImageSelectUtils private constructor() {

    /**
     * Picks one image on the top activity; [callback] gets the pick, or null when the user backs
     * out.
     */
    fun select(callback: (List<LocalMedia>?) -> Unit) {
        // With no activity on top nothing opens and the callback is never called.
        val activity = ActivityManager.getInstance().topActivity ?: return
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setMaxSelectNum(1)
            .setImageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // The list holds at most one item because of setMaxSelectNum(1).
                override fun onResult(result: ArrayList<LocalMedia>) {
                    callback(result)
                }

                // Null rather than an empty list tells the caller the user cancelled.
                override fun onCancel() {
                    callback(null)
                }
            })
    }

    companion object {
        private val shared by lazy { ImageSelectUtils() }

        @JvmStatic
        fun getInstance() = shared
    }
}
