/*
 * Shows a splash ad for a cold or warm start, then either finishes or opens the path passed in the
 * intent. initData reads the placement, scenario, back flag, path and start type from the intent
 * and calls loadAndShowSplashAd, which builds an ATSplashAd and shows it at once if cached or else
 * requests it. The activity is the ad listener: a load shows the ad, a timeout or no-fill goes to
 * toNext, and the first dismissal tries one second slot chosen by start type. Each ad shown
 * reports price and activity through the upload utilities.
 */
package com.talrator.common.ad.activity

import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import com.android.base.R
import com.android.base.databinding.ActivitySplashAdShowBinding
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdRevenueListener
import com.anythink.core.api.ATAdSourceStatusListener
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdExtraInfo
import com.anythink.splashad.api.ATSplashExListener
import com.talrator.common.ad.util.NativeAdCustomRender
import com.talrator.common.ad.util.uploadPriceUtil.UploadPriceUtil
import com.talrator.common.ad.util.uploadPriceUtil.UploadActiveUtil
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.SplashAdLoadImageUtils
import com.talrator.common.ext.startAty
import com.talrator.common.manager.AdManager
import com.talrator.common.util.loadGif

/**
 * 开屏、热启动
 */
class SplashAdShowActivity : BaseActivity<ActivitySplashAdShowBinding, BaseViewModel>(),
    ATSplashExListener {
    /**
     * Replaced by each call to loadAndShowSplashAd, so after the second slot starts loading, the
     * callbacks act on the new ad.
     */
    var splashAd: ATSplashAd? = null
    private var mSplashContainer: FrameLayout? = null
    private val TAG = "SplashAdShowActivity"

    /**
     * The default is overwritten in initData by the intent extra, which is null when the extra is
     * missing.
     */
    private var placementId:String? = "YOUR_PLACEMENT_ID"
    /**
     * Set on the first dismissal so a second dismissal leads to toNext instead of another ad.
     */
    private var isSecond =false
    /**
     * When true, toNext only finishes, so path is never opened.
     */
    private var isBack = false
    private var path :String?=null
    private var startType = 0        //冷启动 = startType 1 热启动startType = 2
    private var scenarioId:String? = null

    override fun initData() {
        placementId = intent.getStringExtra("placementId")
        scenarioId = intent.getStringExtra("scenarioId")
        isBack = intent.getBooleanExtra("isBack",false)
        path = intent.getStringExtra("path")
        startType = intent.getIntExtra("type",1)
        mSplashContainer = findViewById(R.id.fl_content)
        loadAndShowSplashAd()
    }

    override fun initView() {
        super.initView()

        // A null hook counts as false, so the GIF background is loaded only when the hook exists
        // and returns true.
        if (SplashAdLoadImageUtils.onLoadImage?.invoke() == true) {
            binding.run {
                imgSplashLoad.loadGif(R.drawable.bg_wel)
            }
        }
    }

    private fun loadAndShowSplashAd() {
        // (本地)创建开屏广告
        splashAd = ATSplashAd(this, placementId, this, 5000)
        ATSplashAd.entryAdScenario(placementId, scenarioId)
        splashAd!!.setAdRevenueListener(object : ATAdRevenueListener {
            override fun onAdRevenuePaid(adInfo: ATAdInfo) {
                Log.i(TAG, "onAdRevenuePaid() >>> $adInfo")
            }
        })

        splashAd!!.setNativeAdCustomRender(NativeAdCustomRender(this))

        // 设置广告源监听
        splashAd!!.setAdSourceStatusListener(object : ATAdSourceStatusListener {
            override fun onAdSourceBiddingAttempt(adInfo: ATAdInfo) {
                Log.i(TAG, "onAdSourceBiddingAttempt: $adInfo")
            }

            override fun onAdSourceBiddingFilled(adInfo: ATAdInfo) {
                Log.i(TAG, "onAdSourceBiddingFilled: $adInfo")
            }

            override fun onAdSourceBiddingFail(adInfo: ATAdInfo, adError: AdError) {
                Log.i(TAG, "onAdSourceBiddingFail Info: $adInfo")
                Log.i(TAG, "onAdSourceBiddingFail error: " + adError.fullErrorInfo)
            }

            override fun onAdSourceAttempt(adInfo: ATAdInfo) {
                Log.i(TAG, "onAdSourceAttempt: $adInfo")
            }

            override fun onAdSourceLoadFilled(adInfo: ATAdInfo) {
                Log.i(TAG, "onAdSourceLoadFilled: $adInfo")
            }

            override fun onAdSourceLoadFail(adInfo: ATAdInfo, adError: AdError) {
                Log.i(TAG, "onAdSourceLoadFail Info: $adInfo")
                Log.i(TAG, "onAdSourceLoadFail error: " + adError.fullErrorInfo)
            }
        })
        // A cached ad is shown right away; otherwise loadAd is asked for one and onAdLoaded does
        // the showing.
        if (splashAd!!.isAdReady()) {
            Log.i(TAG, "SplashAd is ready to show.")
            splashAd!!.show(this, mSplashContainer,scenarioId)
        } else {
            Log.i(TAG, "SplashAd isn't ready to show, start to request.")
            splashAd!!.loadAd()
        }
    }





    private fun loadSecondSplashAd(name:String?) {
        // Gated by AdManager; a null name is looked up as an empty string, and a disabled slot
        // skips straight to toNext.
        if (AdManager.getInstance().isShowAd(name)) {
            placementId = AdManager.getInstance().getPlacementId(name?:"")
            loadAndShowSplashAd()
        } else {
            toNext()
        }
    }


    fun printShowInfo(atAdInfo: ATAdInfo?) {
        atAdInfo?.run {

            // Both reports run only for a non-null ad info, tagged with the same slot label.
            UploadPriceUtil.uploadPrice(this@SplashAdShowActivity, atAdInfo, "开屏")
            UploadActiveUtil.uploadActive(this@SplashAdShowActivity, atAdInfo, "开屏")

        }
    }


    private fun toNext() {
        // finish runs in both branches; the branch decides only whether path, when non-null, is
        // started first.
        if (isBack) {
            finish()
        } else {
            path?.let { startAty(it) }
            finish()
        }
    }


    override fun onResume() {
        super.onResume()
    }


    /**
     * A load can report success without leaving a cached ad, so readiness is checked again. Both
     * start types show the ad the same way. A load that ends after the timeout has moved on
     * (the activity is finishing) is dropped.
     */
    override fun onAdLoaded(isTimeout: Boolean) {
        if (isFinishing) return
        if (!splashAd!!.isAdReady()) {
            Log.e(TAG, "onAdLoaded: no cache")
            toNext()
            return
        }
        if (startType == 1){
            splashAd?.show(this, mSplashContainer,scenarioId)
        }else {
            splashAd?.show(this, mSplashContainer,scenarioId)
        }
    }

    override fun onAdLoadTimeout() {
        toNext()
    }

    override fun onNoAdError(adError: AdError) {
        toNext()
    }

    override fun onAdShow(entity: ATAdInfo) {
        printShowInfo(entity)
    }

    override fun onAdClick(entity: ATAdInfo) {

    }

    override fun onAdDismiss(entity: ATAdInfo, splashAdExtraInfo: ATSplashAdExtraInfo) {
        // After the first ad closes, try the second splash slot once
        if (!isSecond){
            isSecond = true
            // Start type 1 uses the cold-start second slot and 2 the warm-start one; the name
            // picks both the show check and the placement.
            if (startType == 1){
                loadSecondSplashAd("冷启动开屏2")
            }
            if (startType == 2){
                loadSecondSplashAd("热启动开屏2")
            }
        }else {
            toNext()
        }

    }

    override fun onDeeplinkCallback(entity: ATAdInfo, status: Boolean) {
    }

    override fun onDownloadConfirm(
        context: Context,
        entity: ATAdInfo,
        confirmInfo: ATNetworkConfirmInfo,
    ) {
    }


    override fun isAliyunToVip(): Boolean {
        return false
    }

    protected fun isShowAd(): Boolean {
        return false
    }

    /**
     * No super call, so the default back handling does not run; exitWithTips handles back instead.
     */
    override fun onBackPressed() {
        exitWithTips()
    }


}
