// Stand-in for the TopOn (AnyThink) ad SDK (not served here): one loaded native ad (never handed out: ATNative never fills).
package com.anythink.nativead.api;

import android.view.View;

public interface NativeAd {
    ATNativeMaterial getAdMaterial();

    void renderAdContainer(ATNativeAdView view, View selfRenderView);

    void destroy();
}
