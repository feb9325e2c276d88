// Stand-in for the TopOn (AnyThink) ad SDK (not served here): download-confirm details of a network (never handed out).
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
