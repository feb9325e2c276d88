package com.talrator.common.util

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.android.base.R
import com.talrator.common.ext.dp2px

/**
 * Gives the view a rounded solid background: [bg] is a colour resource, [radius] in dp; [block]
 * may change the drawable further.
 */
fun View.drawableShape(
    @ColorRes bg: Int = R.color.common_shape_bg,
    radius: Float = 8f,
    block: (GradientDrawable.() -> Unit)? = null
) {
    background = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, bg))
        cornerRadius = radius.dp2px
        block?.invoke(this)
    }
}
