/*
 * Wraps one ATNative request. load creates the loader and requests an ad; on success the listener
 * renders the ad into a fresh ATNativeAdView and swaps it into the container. destroy releases the
 * NativeAd that was kept. Each outcome is reported to the optional block as SHOW or LOAD_FAIL.
 */
package com.talrator.common.ad.util

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import com.talrator.common.enums.AdShowStatusType

/**
 * One native ad load into one container; the container hides when nothing fills.
 */
class NativeAdUtil(private val context: Context, private val placementId: String) {
    private var atNative: ATNative? = null
    private var nativeAd: NativeAd? = null

    fun load(container: FrameLayout, block: ((NativeAdUtil, AdShowStatusType) -> Unit)?) {
        atNative = ATNative(context, placementId, object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                // A loaded callback with no ad available counts as a failure and hides the
                // container.
                val ad = atNative?.nativeAd ?: return fail(container, block)
                nativeAd = ad
                val adView = ATNativeAdView(context)
                ad.renderAdContainer(adView, SelfRenderViewUtil.bindSelfRenderView(context, ad.adMaterial))
                // Clearing the container first keeps a single ad view in it if load runs again on
                // the same container.
                container.removeAllViews()
                container.addView(adView)
                container.visibility = View.VISIBLE
                block?.invoke(this@NativeAdUtil, AdShowStatusType.SHOW)
            }

            override fun onNativeAdLoadFail(adError: AdError) = fail(container, block)
        })
        atNative?.makeAdRequest()
    }

    private fun fail(container: FrameLayout, block: ((NativeAdUtil, AdShowStatusType) -> Unit)?) {
        container.visibility = View.GONE
        block?.invoke(this, AdShowStatusType.LOAD_FAIL)
    }

    /**
     * Releases only the rendered ad. A second call finds null and does nothing.
     */
    fun destroy() {
        nativeAd?.destroy()
        nativeAd = null
    }
}
