/*
 * Shows a banner ad through one shared instance. loadBannerAd stores the host activity and
 * container. If the ad manager reports the SDK closed, it hides the container and stops; otherwise
 * it resolves the placement id from the key and calls loadFeedAd. loadFeedAd builds a new
 * ATBannerView, adds it to the container, attaches a listener and starts the load. Each show event
 * reports the ad info through printShowInfo, which uses the activity from the latest load call,
 * and destroyAd tears down the container's views and the latest banner.
 */
package com.talrator.common.ad.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.talrator.common.ad.util.uploadPriceUtil.UploadPriceUtil;
import com.talrator.common.ad.util.uploadPriceUtil.UploadActiveUtil;
import com.talrator.common.base.BaseActivity;
import com.talrator.common.manager.AdManager;

public class BannerAdUtil {

    private BaseActivity<?,?> activity;
    /**
     * Created lazily on the first getInstance call, then reused by every caller.
     */
    private static BannerAdUtil intance;
    private ATBannerView mBannerView;
    private FrameLayout mBannerContainer;
    /**
     * Replaced by the resolved placement id on every load that passes the SDK check.
     */
    public String mMediaId = "YOUR_PLACEMENT_ID";

    public static BannerAdUtil getInstance() {
        if (intance == null) {
            intance = new BannerAdUtil();
        }
        return intance;
    }


    public void loadBannerAd(BaseActivity<?,?> activity, String adKey, FrameLayout mBannerContainer) {
        this.mBannerContainer = mBannerContainer;
        this.activity = activity;
        if (!AdManager.Companion.getInstance().isSdkOpen()) {
            mBannerContainer.setVisibility(View.GONE);
            return;
        }
        // Made visible again here because an earlier call may have hidden the same container while
        // the SDK was closed.
        mBannerContainer.setVisibility(View.VISIBLE);
        mMediaId = AdManager.Companion.getInstance().getPlacementId(adKey);
        loadFeedAd();
    }

    private void loadFeedAd() {
        mBannerView = new ATBannerView(activity);
        // Kept as a final local so that the close callback removes the banner this listener was
        // attached to, even after a later load has replaced mBannerView.
        final ATBannerView bannerView = mBannerView;
        mBannerView.setPlacementId(mMediaId);

        // The banner fills the full screen width and wraps its height; for example, a 1080 px wide
        // display gives a 1080 px wide banner.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        mBannerView.setLayoutParams(lp);
        mBannerContainer.addView(mBannerView);
        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
            }

            @Override
            public void onBannerFailed(AdError adError) {
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                printShowInfo(entity);
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                // This listener's own banner is detached from its current parent; the check
                // covers a view already removed.
                if (bannerView.getParent() != null){
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
            }
        });
        mBannerView.setScenario("");
        mBannerView.loadAd();
    }

    public void printShowInfo(ATAdInfo adInfo) {
        if (adInfo != null) {
            // Both reports are labelled "Banner" so they can be told apart from the interstitial
            // reports.
            UploadPriceUtil.INSTANCE.uploadPrice(activity, adInfo, "Banner");
            // 日志上报
            UploadActiveUtil.INSTANCE.uploadActive(activity,adInfo,"Banner");
        }
    }

    /**
     * Both fields are null-checked, so this can be called before any load has happened; the
     * container is emptied before the view is destroyed.
     */
    public void destroyAd() {
        if (mBannerContainer != null) {
            mBannerContainer.removeAllViews();
        }
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }
}
