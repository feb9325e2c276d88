package com.calvafen.mogwlkj.network.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 统计数据（本应用不读取其中字段）
 */
@Parcelize
class StatsInfo : Parcelable
