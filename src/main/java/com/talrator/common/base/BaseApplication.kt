package com.talrator.common.base

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.kongzue.dialogx.DialogX
import com.talrator.common.manager.ActivityManager
import com.tencent.mmkv.MMKV

open class BaseApplication : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        MMKV.initialize(this)
        DialogX.init(this)
        Utils.init(this)
        // Tracks the live activities (top activity, hot start); per-page interstitials are on
        // unless the app turns them off.
        registerActivityLifecycleCallbacks(ActivityManager.getInstance())
        ActivityManager.getInstance().needPageInterstitialAd(true)
    }
}
