package com.talrator.common.base

import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.ad.activity.SplashAdShowActivity
import com.talrator.common.ext.sendEvent
import com.talrator.common.manager.ActivityManager
import com.talrator.common.manager.AdManager
import com.talrator.common.util.AppConfig
import com.talrator.common.util.UserUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The launcher screen's start: the channel, progress 0..100 to the bar, the cold-start splash ad,
 * then nextPage.
 */
open class BaseSplashVM : BaseViewModel() {

    val progress = MutableLiveData(0)

    fun init() {
        viewModelScope.launch {
            initChannel()
            for (value in 1..100) {
                delay(15)
                progress.value = value
            }
            showSplashAd()
        }
    }

    /**
     * The store channel of this build is the manifest's CHANNEL meta-data when it has one;
     * INIT_CHANNEL_OVER tells the screen that AppConfig.channel is set.
     */
    private fun initChannel() {
        val context = BaseApplication.context
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        info.metaData?.getString("CHANNEL")?.let { AppConfig.channel = it }
        sendEvent("INIT_CHANNEL_OVER", AppConfig.channel)
    }

    /**
     * The cold-start splash ad opens over this screen, and nextPage follows once the screen is
     * back on top; with no ad to try, nextPage follows at once.
     */
    private fun showSplashAd() {
        val name = "冷启动开屏"
        val activity = ActivityManager.getInstance().topActivity as? AppCompatActivity
        if (activity == null || UserUtil.isVip() || !AdManager.getInstance().isShowAd(name)) {
            nextPage()
            return
        }
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            private var left = false

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_PAUSE) left = true
                if (event == Lifecycle.Event.ON_RESUME && left) {
                    source.lifecycle.removeObserver(this)
                    nextPage()
                }
            }
        })
        activity.startActivity(
            Intent(activity, SplashAdShowActivity::class.java)
                .putExtra("placementId", AdManager.getInstance().getPlacementId(name))
                .putExtra("scenarioId", "")
                .putExtra("isBack", true)
                .putExtra("type", 1)
        )
    }

    open fun nextPage() {}
}
