/*
 * Asks for read access to device videos or images, showing an explanation text, and runs the
 * action only when access is granted.
 */
package com.calvafen.mogwlkj.base.tools

import com.hjq.permissions.permission.PermissionLists
import com.talrator.common.permission.PermissionHelper

fun requestMediaPermission(type: Int, next: () -> Unit) {
    // Type 1 requests video access; any other value, such as 0, requests images.
    val readPermission = when (type) {
        1 -> PermissionLists.getReadMediaVideoPermission()
        else -> PermissionLists.getReadMediaImagesPermission()
    }

    val content = """
          相册权限说明
          需要访问相册照片和视频，用于图片 / 视频加水印、去水印编辑等功能，仅读取您选中的媒体文件，不会上传其他隐私内容
          """.trimIndent()

    PermissionHelper.request(content, false, readPermission) { result ->
        if (result) next.invoke()
    }
}
