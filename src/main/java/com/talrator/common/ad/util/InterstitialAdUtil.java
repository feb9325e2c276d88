/*
 * Loads and shows an interstitial through one shared instance, using flags to coordinate the load,
 * show and close cycle. loadAd records the caller, listener and placement. While a load is running
 * it returns at once; if a loaded ad is neither closed nor already handed out, it shows that ad;
 * otherwise it creates a new ATInterstitial and loads it. The listener callbacks update isLoading,
 * isUse and isShow and then forward to the IntersititialAdListener stored by the latest loadAd
 * call. On close, destroy detaches the SDK listeners.
 */
package com.talrator.common.ad.util;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.talrator.common.ad.myinterface.IntersititialAdListener;
import com.talrator.common.ad.util.uploadPriceUtil.UploadPriceUtil;
import com.talrator.common.ad.util.uploadPriceUtil.UploadActiveUtil;
import com.talrator.common.base.BaseActivity;
import com.talrator.common.manager.AdManager;

import java.util.HashSet;
import java.util.Set;

public class InterstitialAdUtil {
    private BaseActivity context;
    private String placementId;
    /**
     * Set just before a load starts and cleared on load success, load failure, close or video
     * error, so only one load runs at a time.
     */
    public boolean isLoading = false;
    private String scenarioId;//场景id
    private static InterstitialAdUtil instance;
    private ATInterstitial mInterstitialAd;
    private IntersititialAdListener intersititialAdListener;
    /**
     * True once the current ad has been closed, which stops that instance from being shown again;
     * a new load resets it.
     */
    private boolean isShow = false;
    /**
     * Marks a ready ad as already passed to show; onInterstitialAdLoaded clears it for the next
     * ad.
     */
    public boolean isUse = false;
    private int showTimes = 1;
    /**
     * Counts shows and wraps back to zero when it reaches showTimes; with showTimes of 1, each
     * show raises it to 1 and then resets it to 0.
     */
    private int adShowTimes = 0;
    private String topActivity;
    /**
     * Collects the simple class name of every activity that calls loadAd; the set is only ever
     * added to.
     */
    private Set<String> activityNames = new HashSet<>();


    public static InterstitialAdUtil getInstance() {
        if (instance == null) {
            instance = new InterstitialAdUtil();
        }
        return instance;
    }

    public void loadAd(BaseActivity context, String placementAdKey, boolean needShow, IntersititialAdListener intersititialAdListener) {
        String activityName = context.getClass().getSimpleName();
        activityNames.add(activityName);
        // Replaced on every call, including calls that return early, so callbacks from an ad
        // already in flight reach the most recent caller's listener.
        this.intersititialAdListener = intersititialAdListener;
        scenarioId = "";
        this.context = context;
        // Updated before the loading guard, so showInterstitialFullAd always enters the scenario
        // for the latest key's placement.
        placementId = AdManager.Companion.getInstance().getPlacementId(placementAdKey);

        if (isLoading) {
            Log.e("interstitial", "正在加载，返回");
            return;
        }

        // For example, after onInterstitialAdLoaded sets isUse to false, the next loadAd shows the
        // ready ad and sets isUse to true, and the call after that falls through to a fresh load.
        if (!isShow && mInterstitialAd != null && mInterstitialAd.isAdReady() && !isUse) {
            isUse = true;
            Log.e("interstitial", "调用展示");
            showInterstitialFullAd();
            return;
        }
        Log.e("interstitial", "开始加载");

        isShow = false;
        isLoading = true;
        // A new ad object replaces the old one, and the listeners below are bound to this new
        // object.
        mInterstitialAd = new ATInterstitial(context, placementId);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.e("interstitial111", "onInterstitialAdLoaded");
                isUse = false;
                isLoading = false;
                InterstitialAdUtil.this.intersititialAdListener.adLoaded();

            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e("interstitial111", "onInterstitialAdLoadFail");
                isLoading = false;
                InterstitialAdUtil.this.intersititialAdListener.adLoadFail();
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.e("interstitial111", "onInterstitialAdShow");
                printShowInfo(entity);
                adShowTimes++;
                if (adShowTimes == showTimes) {
                    adShowTimes = 0;
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.e("interstitial111", "onInterstitialAdClose");
                // Closing sets both flags, so the closed ad fails the reuse check and the next
                // loadAd loads a new ad.
                isUse = true;
                isShow = true;
                isLoading = false;
                InterstitialAdUtil.this.intersititialAdListener.adClose();
                // Run after the caller has been notified; once the listeners are detached, this ad
                // sends no further callbacks.
                destroy();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                // Handled like a load failure: loading ends, isShow is reset and the caller gets
                // adLoadFail.
                isLoading = false;
                isShow = false;
                Log.d("interstitialFullAd", "InterstitialFull onError code = " + adError.getCode() + " msg = " + adError.getDesc());
                InterstitialAdUtil.this.intersititialAdListener.adLoadFail();
            }
        });
        mInterstitialAd.load();
    }

    public void showInterstitialFullAd() {
        if (mInterstitialAd == null) {
            return;
        }
        // The scenario is entered even when the ad is not ready; show runs only for a ready ad.
        ATInterstitial.entryAdScenario(placementId, scenarioId);
        if (mInterstitialAd.isAdReady()) {
            mInterstitialAd.show(context, scenarioId);
        }
    }

    public void printShowInfo(ATAdInfo adInfo) {
        if (adInfo != null) {
            // Both reports use the context from the latest loadAd call.
            UploadPriceUtil.INSTANCE.uploadPrice(context, adInfo, "插屏");

            // 日志上报
            UploadActiveUtil.INSTANCE.uploadActive(context,adInfo,"插屏");
        }
    }

    /**
     * Only stores and logs the name; no other method here reads topActivity.
     */
    public void topActivity(String activityName) {
        topActivity = activityName;
        Log.e("topActivitiy", activityName);

    }

    /**
     * Only the listeners are cleared; mInterstitialAd stays referenced, so later isAdReady checks
     * still query this object.
     */
    public void destroy() { // 释放广告对象引用
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdSourceStatusListener(null);
            mInterstitialAd.setAdDownloadListener(null);
            mInterstitialAd.setAdListener(null);
            mInterstitialAd.setAdMultipleLoadedListener(null);
        }
    }
}
