/*
 * A single entry point that starts WebAty with the customer-service URL from AppConfig and a fixed
 * title as extras.
 */
package com.talrator.common.kefu

import android.content.Intent
import com.talrator.common.activity.WebAty
import com.talrator.common.manager.ActivityManager
import com.talrator.common.util.AppConfig

object KeFuUtils {

    /**
     * Opens the customer-service page over the top screen.
     */
    fun intoWeb() {
        // With no live activity, the call does nothing.
        ActivityManager.getInstance().topActivity?.let {
            it.startActivity(
                Intent(it, WebAty::class.java)
                    .putExtra("url", AppConfig.URL_KEFU)
                    .putExtra("title", "实时客服")
            )
        }
    }
}
