/*
 * Application class that, after the base class's startup, passes false to ActivityManager's
 * needPageInterstitialAd.
 */
package com.calvafen.mogwlkj

import com.talrator.common.base.BaseApplication
import com.talrator.common.manager.ActivityManager

class App : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        ActivityManager.getInstance().needPageInterstitialAd(false)
    }
}
