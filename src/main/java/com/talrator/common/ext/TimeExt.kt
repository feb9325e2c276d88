/*
 * Formats a millisecond timestamp with the given pattern in the default locale and time zone; an
 * invalid pattern returns an empty string.
 */
package com.talrator.common.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间戳转化成日期
 */
fun Long.formatTimesStamp(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    return try {
        val date = Date(this)
        val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        simpleDateFormat.format(date)
    } catch (e: Exception) {
        ""
    }
}
