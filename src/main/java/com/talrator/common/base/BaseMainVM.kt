package com.talrator.common.base

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.talrator.common.baobei.BaobeiFloatingManage

/**
 * The main screen's floating entries; each is a native ad placement that hides when nothing fills.
 */
open class BaseMainVM : BaseViewModel() {

    fun initImageView(root: View) {
        (root.context as? Activity)?.let {
            BaobeiFloatingManage.attachFloatingAd(it, "悬浮图片", Gravity.START or Gravity.BOTTOM)
        }
    }

    /**
     * Called on every resume: the web entry is added once, over a screen that allows it.
     */
    fun initWebView(activity: Activity, root: View) {
        if ((activity as? BaseActivity<*, *>)?.isShowWebView() == false) return
        BaobeiFloatingManage.attachFloatingAd(activity, "悬浮H5", Gravity.END or Gravity.CENTER_VERTICAL)
    }
}
