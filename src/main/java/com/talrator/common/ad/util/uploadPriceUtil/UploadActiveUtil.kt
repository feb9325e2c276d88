package com.talrator.common.ad.util.uploadPriceUtil

import android.content.Context
import android.util.Log
import com.anythink.core.api.ATAdInfo

/**
 * Impression report of a shown ad, written to the log.
 */
object UploadActiveUtil {
    fun uploadActive(context: Context, adInfo: ATAdInfo, adType: String) {
        Log.i("UploadActiveUtil", "${context.javaClass.simpleName} $adType shown: $adInfo")
    }
}
