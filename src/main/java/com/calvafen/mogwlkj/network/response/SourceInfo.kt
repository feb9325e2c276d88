package com.calvafen.mogwlkj.network.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 来源信息
 */
@Parcelize
data class SourceInfo(
    /**
     * 平台代码
     */
    @SerializedName("platform")
    val platform: String = "",

    /**
     * 平台名称
     */
    @SerializedName("platform_label")
    val platformLabel: String = "",

    /**
     * 原始链接
     */
    @SerializedName("original_url")
    val originalUrl: String = "",

    /**
     * 作者名称
     */
    @SerializedName("author_name")
    val authorName: String = "",

    /**
     * 版权声明
     */
    @SerializedName("copyright_notice")
    val copyrightNotice: String = "",

    /**
     * 使用限制
     */
    @SerializedName("usage_restriction")
    val usageRestriction: String = "",

    /**
     * 免责声明地址
     */
    @SerializedName("disclaimer_url")
    val disclaimerUrl: String = "",

    /**
     * 侵权投诉联系方式
     */
    @SerializedName("dmca_contact")
    val dmcaContact: String = ""
): Parcelable
