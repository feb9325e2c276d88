// Stand-in for the TopOn (AnyThink) ad SDK (not served here): the close-button callback of a native ad (never called: no ad is shown).
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeDislikeListener {
    void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity);
}
