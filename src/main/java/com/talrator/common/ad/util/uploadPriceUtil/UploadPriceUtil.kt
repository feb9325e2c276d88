package com.talrator.common.ad.util.uploadPriceUtil

import android.content.Context
import android.util.Log
import com.anythink.core.api.ATAdInfo

/**
 * Ad revenue of a shown ad, written to the log.
 */
object UploadPriceUtil {
    fun uploadPrice(context: Context, adInfo: ATAdInfo, adType: String) {
        Log.i("UploadPriceUtil", "${context.javaClass.simpleName} $adType revenue: $adInfo")
    }
}
