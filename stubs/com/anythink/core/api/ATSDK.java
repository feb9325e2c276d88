// Stand-in for the TopOn (AnyThink) ad SDK (not served here): SDK start-up; there is no ad network to reach, so it sets nothing up.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
    }
}
