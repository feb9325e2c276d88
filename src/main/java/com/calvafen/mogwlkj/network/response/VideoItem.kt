package com.calvafen.mogwlkj.network.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 视频清晰度条目
 */
@Parcelize
data class VideoItem(
    /**
     * 清晰度名称
     */
    @SerializedName("quality")
    val quality: String = "",

    /**
     * 视频地址
     */
    @SerializedName("url")
    val url: String = ""
): Parcelable
