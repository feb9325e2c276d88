/*
 * Leaves the splash screen. After the base step it starts MainAty from the top activity, if there
 * is one, and then finishes SplashAty whether or not MainAty was started.
 */
package com.calvafen.mogwlkj.ui.splash

import android.content.Intent
import com.talrator.common.base.BaseSplashVM
import com.talrator.common.manager.ActivityManager
import com.calvafen.mogwlkj.ui.main.MainAty

class SplashVM : BaseSplashVM() {

    override fun nextPage() {
        super.nextPage()
        ActivityManager.getInstance().topActivity?.let {
            it.startActivity(
                Intent(
                    it, MainAty::class.java
                )
            )
        }
        ActivityManager.getInstance().finishActivity(SplashAty::class.java)
    }

}
