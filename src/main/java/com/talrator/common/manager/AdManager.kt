package com.talrator.common.manager

/**
 * Ad switches. Ads are on; with no remote ad configuration here every named placement is shown
 * and its name is its placement id (the ad SDK stand-in takes any id and never fills).
 */
class AdManager private constructor() {

    @JvmField
    var isSdkOpen = true

    fun isSdkOpen() = isSdkOpen

    /**
     * Device-risk result; no risk check runs here, so a device is never flagged.
     */
    @JvmField
    var aliyunDeviceStatus = false

    fun getAliyunDeviceStatus() = aliyunDeviceStatus

    fun getPlacementId(name: String): String = name

    fun isShowAd(name: String?): Boolean = isSdkOpen && !name.isNullOrEmpty()

    companion object {
        private val shared by lazy { AdManager() }

        fun getInstance() = shared
    }
}
