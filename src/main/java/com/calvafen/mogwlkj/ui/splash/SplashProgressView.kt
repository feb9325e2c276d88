/*
 * Each draw paints a full-width track in app_line, then a fill in app_main whose width scales with
 * progress. Setting progress triggers a redraw.
 */
package com.calvafen.mogwlkj.ui.splash

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.calvafen.mogwlkj.R

/**
 * The splash loading bar of activity_splash: a rounded track filled to progress percent (0..100).
 */
class SplashProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // A radius of half the height makes both ends full semicircles.
        val radius = height / 2f
        paint.color = ContextCompat.getColor(context, R.color.app_line)
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, paint)
        paint.color = ContextCompat.getColor(context, R.color.app_main)
        // Fill width is width × progress / 100; for example, 50 on a 300 px view gives a 150 px
        // fill. The value is used as given, with no clamping.
        canvas.drawRoundRect(0f, 0f, width * progress / 100f, height.toFloat(), radius, radius, paint)
    }
}
