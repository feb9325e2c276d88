// Stand-in for the TopOn (AnyThink) ad SDK (not served here): a native ad served into a splash slot (never handed out: no ad fills).
package com.anythink.core.api;

import com.anythink.nativead.api.ATNativeMaterial;

public interface ATNativeAdInfo extends ATNativeMaterial {
}
