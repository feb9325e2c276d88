package com.talrator.common.manager

/**
 * Ad switches. Ads are on; every named placement is shown and its name is its placement id.
 */
class AdManager private constructor() {

    @JvmField
    var isSdkOpen = true

    fun isSdkOpen() = isSdkOpen

    /**
     * Device-risk result; false unless set, so a device is not flagged.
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
