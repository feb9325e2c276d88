/*
 * Follows activities through the application lifecycle callbacks to give the current top activity,
 * to finish activities by class, and to decide when ads show. An activity joins the list when
 * created, moves to its end on each resume and leaves when destroyed. A count of started
 * activities detects the app coming back from the background, which opens the hot-start splash.
 * While page interstitials are on, each new BaseActivity other than the splash-ad screen triggers
 * the interstitial.
 */
package com.talrator.common.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrator.common.ad.activity.SplashAdShowActivity;
import com.talrator.common.base.BaseActivity;
import com.talrator.common.util.AdUtils;
import com.talrator.common.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, newest or last resumed on top; registered by BaseApplication.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    public static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();
    private boolean pageInterstitialAd = true;
    private int startedCount = 0;
    private boolean wentBackground = false;

    public static ActivityManager getInstance() {
        return instance;
    }

    @Nullable
    public Activity getTopActivity() {
        // Null before any activity is created or after all have been destroyed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every live instance of cls.
     */
    public void finishActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Compares exact classes, so subclasses of cls stay open; the loop runs over a copy of
            // the list.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * Switches the interstitial tried when each new BaseActivity page opens.
     */
    public void needPageInterstitialAd(boolean enable) {
        pageInterstitialAd = enable;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        activities.add(activity);
        if (pageInterstitialAd && activity instanceof BaseActivity
                && !(activity instanceof SplashAdShowActivity)) {
            AdUtils.getInstance().getInsertAdManager().show();
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Example: with one screen, going home takes the count from 1 to 0 and marks the
        // background, and reopening brings it back to 1 and shows the splash. Moving between two
        // screens starts the new one before the old one stops, so the count never reaches 0.
        startedCount++;
        // Back from the background: the hot-start splash shows over the screen it returns to.
        if (startedCount == 1 && wentBackground) {
            wentBackground = false;
            showHotStartSplash(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Removing first keeps each activity in the list only once while moving it to the end.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedCount--;
        // A configuration change such as rotation stops and recreates the activity, which drops
        // the count to 0 without leaving the app, so it is not treated as going to the background.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            wentBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activities.remove(activity);
    }

    private void showHotStartSplash(Activity activity) {
        AdManager adManager = AdManager.Companion.getInstance();
        String name = "热启动开屏";
        // Skipped over the splash-ad screen itself, for VIP users, when the ad SDK is off, or when
        // this placement is not to show.
        if (activity instanceof SplashAdShowActivity || UserUtil.INSTANCE.isVip()
                || !adManager.isSdkOpen() || !adManager.isShowAd(name)) {
            return;
        }
        Intent intent = new Intent(activity, SplashAdShowActivity.class);
        intent.putExtra("placementId", adManager.getPlacementId(name));
        intent.putExtra("scenarioId", "");
        intent.putExtra("isBack", true);
        // Type 2 marks the hot start; BaseSplashVM opens the same screen with type 1 for the cold
        // start.
        intent.putExtra("type", 2);
        activity.startActivity(intent);
    }
}
