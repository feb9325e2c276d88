package com.calvafen.mogwlkj.network.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 解析响应数据
 */
@Parcelize
data class ParseResponse(
    /**
     * 平台标识
     */
    @SerializedName("platform")
    val platform: String = "",

    /**
     * 内容类型
     */
    @SerializedName("type")
    val type: String = "",

    /**
     * 标题
     */
    @SerializedName("title")
    val title: String = "",

    /**
     * 视频地址
     */
    @SerializedName("video_url")
    val videoUrl: String = "",

    /**
     * 封面图地址
     */
    @SerializedName("cover_url")
    val coverUrl: String = "",

    /**
     * 音频地址
     */
    @SerializedName("audio_url")
    val audioUrl: String = "",

    /**
     * 图集列表
     */
    @SerializedName("imagelist")
    val imageList: List<String> = emptyList(),

    /**
     * 原始内容来源与版权信息
     */
    @SerializedName("source")
    val source: SourceInfo = SourceInfo(),

    /**
     * 统计数据
     */
    @SerializedName("stats")
    val stats: StatsInfo = StatsInfo(),

    /**
     * 视频列表
     */
    @SerializedName("video_list")
    val videoList: List<VideoItem> = emptyList()
): Parcelable
