/*
 * Builds native-ad views in code rather than from XML, and converts dp values to pixels.
 */
package com.talrator.common.ad.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.anythink.nativead.api.ATNativeMaterial
import com.talrator.common.ad.view.MutiImageView

object SelfRenderViewUtil {

    @JvmStatic
    fun dip2px(context: Context, dipValue: Float): Int =
        (dipValue * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * A plain view of a self-rendered native ad: its title over its images.
     */
    @JvmStatic
    fun bindSelfRenderView(context: Context, material: ATNativeMaterial): View =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(TextView(context).apply {
                text = material.title
                setTextColor(Color.BLACK)
            })
            // A null or empty image list falls back to the main image URL; if that is also null,
            // the image view receives an empty list.
            val images = material.imageUrlList?.takeIf { it.isNotEmpty() }
                ?: listOfNotNull(material.mainImageUrl)
            addView(MutiImageView(context).apply { setImageList(images, 0, 0) })
        }
}
