// Stand-in for the TopOn (AnyThink) ad SDK (not served here): an interstitial ad. It never fills: load reports onInterstitialAdLoadFail on the
// main looper (to the listener set at that time), and nothing is ever ready to show.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    /** Takes the SDK's app-download listener; no download ever starts here. */
    public void setAdDownloadListener(Object listener) {
    }

    /** Takes the SDK's multiple-loaded listener; nothing is ever loaded here. */
    public void setAdMultipleLoadedListener(Object listener) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInterstitialAdLoadFail(AdError.noFill());
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show(Activity activity, String scenarioId) {
    }
}
