/*
 * Hands out the app's ad managers through one instance created when the class loads. One
 * interstitial manager and one rewarded-video manager serve every caller, while native and banner
 * managers are created on first request and cached for reuse. Native managers are keyed by screen
 * class and placement name, banner managers by screen class alone, so repeated calls from one
 * screen get the same object.
 */
package com.talrator.common.util;

import com.talrator.common.ad.util.BannerManager;
import com.talrator.common.ad.util.InsertAdManager;
import com.talrator.common.ad.util.NativeManager;
import com.talrator.common.ad.util.RewardedVideoManager;
import com.talrator.common.base.BaseActivity;
import com.talrator.common.manager.AdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry to the ad managers: one interstitial and one rewarded manager for the app, native and
 * banner managers per screen class.
 */
public class AdUtils {

    public static final AdUtils instance = new AdUtils();

    private final InsertAdManager insertAdManager = new InsertAdManager();
    private final RewardedVideoManager rewardedVideoManager = new RewardedVideoManager();
    private final Map<String, NativeManager> nativeManagers = new HashMap<>();
    private final Map<Class<?>, BannerManager> bannerManagers = new HashMap<>();

    public static AdUtils getInstance() {
        return instance;
    }

    public InsertAdManager getInsertAdManager() {
        return insertAdManager;
    }

    public RewardedVideoManager getRewardedVideoManager() {
        return rewardedVideoManager;
    }

    /**
     * Passes through to the AdManager singleton rather than keeping its own copy.
     */
    public AdManager getAdManager() {
        return AdManager.Companion.getInstance();
    }

    public NativeManager nativeManager(Class<? extends BaseActivity<?, ?>> activityClass, String placementName) {
        // The key is the class name, "#", then the placement, so a screen named A with placement
        // "feed" maps to "A#feed"; another placement on A gets its own manager.
        String key = activityClass.getName() + "#" + placementName;
        NativeManager manager = nativeManagers.get(key);
        if (manager == null) {
            // The manager is built with the placement name only; the screen class serves just as
            // part of the key.
            manager = new NativeManager(placementName);
            nativeManagers.put(key, manager);
        }
        return manager;
    }

    public BannerManager bannerAdManager(Class<? extends BaseActivity<?, ?>> activityClass) {
        // One banner manager per screen class, whatever placement the screen uses.
        BannerManager manager = bannerManagers.get(activityClass);
        if (manager == null) {
            manager = new BannerManager();
            bannerManagers.put(activityClass, manager);
        }
        return manager;
    }
}
