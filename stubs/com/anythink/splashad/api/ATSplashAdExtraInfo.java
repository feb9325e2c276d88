// Stand-in for the TopOn (AnyThink) ad SDK (not served here): extra facts given when a splash ad closes (never handed out).
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
