// Stand-in for the TopOn (AnyThink) ad SDK (not served here): the renderer of a native ad served into a splash slot.
package com.anythink.core.api;

import android.view.View;

public interface ATNativeAdCustomRender {
    View getMediationViewFromNativeAd(ATNativeAdInfo mixNativeAd, ATAdInfo atAdInfo);
}
