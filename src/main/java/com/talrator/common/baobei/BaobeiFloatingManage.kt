/*
 * Registers an activity-lifecycle callback on the application. On each resume of a screen whose
 * class is not in the excluded list, it adds a tagged floating container over android.R.id.content
 * and loads the native placement into it. Every init call replaces the excluded list, but the
 * callback is registered only once per application object. The tag check makes repeated resumes
 * reuse the existing container instead of stacking new ones.
 */
package com.talrator.common.baobei

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseApplication
import com.talrator.common.util.AdUtils

/**
 * The floating 宝贝 window: a native ad in the lower end corner of every screen but the excluded
 * ones; it hides when nothing fills.
 */
object BaobeiFloatingManage {
    private const val NAME = "宝贝悬浮窗"
    private var excluded: List<Class<out Activity>> = emptyList()
    private var watched: Application? = null

    fun initBaobeiFloating(excluded: List<Class<out Activity>>) {
        this.excluded = excluded
        val app = BaseApplication.context as Application
        // A second init only swaps excluded. The registered callback reads the field on every
        // resume, so the new list takes effect without registering again.
        if (watched === app) return
        watched = app
        app.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) {
                    // Matches the exact class, so a subclass of an excluded screen still gets the
                    // ad.
                    if (activity.javaClass !in this@BaobeiFloatingManage.excluded) {
                        attachFloatingAd(activity, NAME, Gravity.END or Gravity.BOTTOM)
                    }
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
    }

    /**
     * Adds the container of placement [name] over the screen's content once and loads the ad
     * into it.
     */
    fun attachFloatingAd(activity: Activity, name: String, gravity: Int) {
        if (activity !is BaseActivity<*, *>) return
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        if (content.findViewWithTag<View>(name) != null) return
        val container = FrameLayout(activity).apply { tag = name }
        content.addView(
            container,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity)
        )
        // The screen's class and the placement name select the loader; no status callback is
        // passed.
        AdUtils.getInstance().nativeManager(activity.javaClass, name).show(container, activity, null)
    }
}
