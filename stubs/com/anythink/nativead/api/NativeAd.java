// Stand-in for the TopOn (AnyThink) ad SDK (not served here): one loaded native ad (never handed out: ATNative never fills).
package com.anythink.nativead.api;

import android.view.View;

public interface NativeAd {
    void setNativeEventListener(ATNativeEventListener listener);

    void setDislikeCallbackListener(ATNativeDislikeListener listener);

    boolean isNativeExpress();

    ATNativeMaterial getAdMaterial();

    void renderAdContainer(ATNativeAdView view, View selfRenderView);

    void prepare(ATNativeAdView view, ATNativePrepareInfo prepareInfo);

    void destroy();
}
