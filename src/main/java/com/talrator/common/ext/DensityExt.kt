/*
 * Converts dp to px using the system display density.
 */
package com.talrator.common.ext

import android.content.res.Resources

private val density get() = Resources.getSystem().displayMetrics.density

/**
 * Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28 px.
 */
val Int.dp2px: Int
    get() = (this * density + 0.5f).toInt()

val Float.dp2px: Float
    get() = this * density

@JvmName("intGetDp2px")
fun Int.getDp2px(): Int = dp2px

@JvmName("floatGetDp2px")
fun Float.getDp2px(): Float = dp2px

@JvmName("getDp2pxOf")
fun getDp2px(dp: Int): Int = dp.dp2px
