/*
 * Opens a gallery picker and hands the picked media back through lambdas. select builds a
 * PictureSelector from the caller's mode, selection limits, camera tile and style, uses Glide for
 * thumbnails, then forwards either the picked list or a cancel.
 */
package com.calvafen.mogwlkj.base.tools

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorStyle
import com.talrator.common.engine.GlideEngine
import com.talrator.common.manager.ActivityManager

object AlbumHelper {

    /**
     * 选择相册
     */
    fun select(
        chooseMode: Int = SelectMimeType.ofImage(),
        max: Int = 1,
        min: Int = 1,
        isDisplayCamera: Boolean = true,
        selectorStyle: PictureSelectorStyle? = null,
        cancel: (() -> Unit)? = null,
        callback: (ArrayList<LocalMedia>) -> Unit,
    ) {
        // The picker attaches to whichever activity ActivityManager reports on top at call time,
        // so callers need not pass a context.
        PictureSelector.create(ActivityManager.getInstance().getTopActivity())
            .openGallery(chooseMode)
            .setMaxSelectNum(max)
            .setMinSelectNum(min)
            .isDisplayCamera(isDisplayCamera)
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectorUIStyle(selectorStyle)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    callback(result)
                }

                // cancel is optional; when it is null, dismissing the picker does nothing and
                // callback never runs.
                override fun onCancel() {
                    cancel?.invoke()
                }
            })
    }
}
