// Stand-in for the TopOn (AnyThink) ad SDK (not served here): revenue callback (never called: no ad is shown).
package com.anythink.core.api;

public interface ATAdRevenueListener {
    void onAdRevenuePaid(ATAdInfo adInfo);
}
