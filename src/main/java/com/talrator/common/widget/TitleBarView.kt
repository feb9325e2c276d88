package com.talrator.common.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.talrator.common.ext.dp2px

/**
 * Top bar: back on the left, the title (android:title in XML, or setTitle) in the middle, added
 * views on the right. It reserves the status-bar height above itself; its black texts stand on white
 * unless the layout gives it another background.
 */
class TitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val tvBack = TextView(context).apply {
        text = "返回"
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        gravity = Gravity.CENTER
        setPadding(16.dp2px, 0, 16.dp2px, 0)
    }
    private val tvTitle = TextView(context).apply {
        setTextColor(Color.BLACK)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        gravity = Gravity.CENTER
    }
    private val rightContainer = FrameLayout(context).apply { setPadding(0, 0, 16.dp2px, 0) }

    private var onLeftClick: () -> Unit = { (context as? Activity)?.onBackPressed() }
    private var onRightClick: () -> Unit = {}

    init {
        val barHeight = 48.dp2px
        if (background == null) setBackgroundColor(Color.WHITE)
        setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        addView(tvBack, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START))
        addView(tvTitle, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER_HORIZONTAL))
        addView(rightContainer, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END))
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.title)).run {
            tvTitle.text = getString(0)
            recycle()
        }
        tvBack.setOnClickListener { onLeftClick() }
        rightContainer.setOnClickListener { onRightClick() }
    }

    fun addListener(onRightClick: () -> Unit, onLeftClick: () -> Unit) {
        this.onRightClick = onRightClick
        this.onLeftClick = onLeftClick
    }

    /**
     * Adds [view] on the right; a tap on it runs the right-hand action unless the view handles
     * its own clicks.
     */
    fun addRightView(view: View) {
        rightContainer.addView(
            view,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL)
        )
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setTitleText(title: String) = setTitle(title)
}
