package com.talrator.common.ad.util

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.talrator.common.ad.myinterface.IntersititialAdListener
import com.talrator.common.base.BaseActivity
import com.talrator.common.enums.AdShowStatusType
import com.talrator.common.manager.ActivityManager
import com.talrator.common.manager.AdManager
import com.talrator.common.util.UserUtil

/**
 * Whether the named placement may show: not for VIP users, and only while ads and the placement
 * are on.
 */
private fun canShow(name: String) =
    !UserUtil.isVip() && AdManager.getInstance().isSdkOpen && AdManager.getInstance().isShowAd(name)

private fun LifecycleOwner.onDestroy(block: () -> Unit) {
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) block()
    })
}

class InsertAdManager {

    fun show() = showDouble { }

    /**
     * Tries the interstitial on the top screen; [showInsert] runs once the ad is closed, failed
     * or not allowed.
     */
    fun showDouble(showInsert: () -> Unit) {
        val activity = ActivityManager.getInstance().topActivity as? BaseActivity<*, *>
        if (activity == null || !canShow(NAME)) {
            showInsert()
            return
        }
        val util = InterstitialAdUtil.getInstance()
        util.loadAd(activity, NAME, true, object : IntersititialAdListener {
            override fun adLoaded() {
                util.isUse = true
                util.showInterstitialFullAd()
            }

            override fun adLoadFail() = showInsert()

            override fun adClose() = showInsert()
        })
    }

    private companion object {
        const val NAME = "插屏"
    }
}

class NativeManager(private val placementName: String) {

    /**
     * Loads a native ad into [layoutAtAd] and frees it when [owner] is destroyed.
     */
    fun show(layoutAtAd: FrameLayout, owner: LifecycleOwner, block: ((NativeAdUtil, AdShowStatusType) -> Unit)?) {
        if (!canShow(placementName)) {
            layoutAtAd.visibility = View.GONE
            return
        }
        val util = NativeAdUtil(layoutAtAd.context, AdManager.getInstance().getPlacementId(placementName))
        owner.onDestroy { util.destroy() }
        util.load(layoutAtAd, block)
    }
}

class BannerManager {

    /**
     * Loads the banner into [layoutAtAd] on the top screen and frees it when [viewLifecycleOwner]
     * is destroyed. The banner reports no status back, so [block] is kept for the callers' form.
     */
    fun show(
        layoutAtAd: FrameLayout,
        viewLifecycleOwner: LifecycleOwner,
        block: ((BannerAdUtil, AdShowStatusType) -> Unit)?
    ) {
        val activity = ActivityManager.getInstance().topActivity as? BaseActivity<*, *>
        if (activity == null || !canShow(NAME)) {
            layoutAtAd.visibility = View.GONE
            return
        }
        val util = BannerAdUtil.getInstance()
        util.loadBannerAd(activity, NAME, layoutAtAd)
        viewLifecycleOwner.onDestroy { util.destroyAd() }
    }

    private companion object {
        const val NAME = "Banner"
    }
}

class RewardedVideoManager {

    /**
     * Loads and plays a rewarded video on the top screen. [block] gets REWARDED when it closes
     * after the reward, CLOSE when it closes without it, LOAD_FAIL when nothing plays.
     */
    fun show(block: (ATAdInfo?, AdShowStatusType) -> Unit) {
        val activity = ActivityManager.getInstance().topActivity
        if (activity == null) {
            block(null, AdShowStatusType.LOAD_FAIL)
            return
        }
        var rewarded = false
        val ad = ATRewardVideoAd(activity, AdManager.getInstance().getPlacementId(NAME))
        ad.setAdListener(object : ATRewardVideoListener {
            override fun onRewardedVideoAdLoaded() = ad.show(activity)

            override fun onRewardedVideoAdFailed(adError: AdError) = block(null, AdShowStatusType.LOAD_FAIL)

            override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo) = block(adInfo, AdShowStatusType.SHOW)

            override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo) {}

            override fun onRewardedVideoAdPlayFailed(adError: AdError, adInfo: ATAdInfo) =
                block(adInfo, AdShowStatusType.LOAD_FAIL)

            override fun onRewardedVideoAdClosed(adInfo: ATAdInfo) =
                block(adInfo, if (rewarded) AdShowStatusType.REWARDED else AdShowStatusType.CLOSE)

            override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo) {}

            override fun onReward(adInfo: ATAdInfo) {
                rewarded = true
            }
        })
        ad.load()
    }

    private companion object {
        const val NAME = "激励视频"
    }
}
