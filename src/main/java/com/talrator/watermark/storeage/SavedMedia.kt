/*
 * Describes one saved media item; every field has a default, and createTime reads the clock when
 * an instance is constructed.
 */
package com.talrator.watermark.storeage

data class SavedMedia(
    val id: Long = 0,
    val url: String = "",
    val localUri: String = "",
    val fileName: String = "",
    val type: String = "", // "video" or "image"
    val title: String = "",
    val platform: String = "",
    val fileSize: Long = 0,
    val createTime: Long = System.currentTimeMillis()
)
