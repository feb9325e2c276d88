/*
 * Answers the SDK's request for a view by building the self-rendered layout from the native ad's
 * material; the ATAdInfo argument is not used.
 */
package com.talrator.common.ad.util

import android.content.Context
import android.view.View
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNativeAdCustomRender
import com.anythink.core.api.ATNativeAdInfo

/**
 * Renders a native ad served into a splash slot.
 */
class NativeAdCustomRender(private val context: Context) : ATNativeAdCustomRender {
    override fun getMediationViewFromNativeAd(mixNativeAd: ATNativeAdInfo, atAdInfo: ATAdInfo): View =
        SelfRenderViewUtil.bindSelfRenderView(context, mixNativeAd)
}
