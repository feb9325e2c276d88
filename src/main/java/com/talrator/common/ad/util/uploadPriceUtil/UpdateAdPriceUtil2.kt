package com.talrator.common.ad.util.uploadPriceUtil

import android.content.Context
import android.util.Log
import com.anythink.core.api.ATAdInfo

/**
 * Ad revenue of a shown ad, written to the log.
 */
object UpdateAdPriceUtil2 {
    fun uploadPrice(context: Context, adInfo: ATAdInfo, adType: String) {
        Log.i("UpdateAdPriceUtil2", "${context.javaClass.simpleName} $adType revenue: $adInfo")
    }
}
