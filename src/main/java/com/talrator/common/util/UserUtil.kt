package com.talrator.common.util

import com.google.gson.Gson
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.request
import com.talrator.common.ext.showToast
import com.talrator.common.model.UserInfo
import com.talrator.common.model.VipInfo
import com.talrator.common.net.CommonRetrofitManager
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The logged-in user, kept in MMKV: the login the server answered and its last VIP answer.
 */
object UserUtil {

    private const val KEY_USER_INFO = "user_info"
    private const val KEY_VIP_INFO = "vip_info"

    private val gson = Gson()

    private fun mmkv() = MMKV.defaultMMKV()

    fun saveUserInfo(userInfo: UserInfo) {
        mmkv().encode(KEY_USER_INFO, gson.toJson(userInfo))
        saveVipInfo(userInfo.vip)
    }

    fun getUserInfo(): UserInfo? =
        mmkv().decodeString(KEY_USER_INFO, "").takeUnless { it.isNullOrEmpty() }
            ?.let { gson.fromJson(it, UserInfo::class.java) }

    fun getToken(): String = getUserInfo()?.token.orEmpty()

    fun isLogin(): Boolean = getToken().isNotEmpty()

    fun isTourists(): Boolean = getUserInfo()?.user?.tourist == true

    /** VIP by the kept answer, until the end of its end date. */
    fun isVip(): Boolean = getVipInfo()?.let {
        it.isVip && it.endTime >= SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
    } == true

    fun getVipInfo(): VipInfo? =
        mmkv().decodeString(KEY_VIP_INFO, "").takeUnless { it.isNullOrEmpty() }
            ?.let { gson.fromJson(it, VipInfo::class.java) }

    private fun saveVipInfo(vipInfo: VipInfo?) {
        mmkv().encode(KEY_VIP_INFO, vipInfo?.let { gson.toJson(it) })
    }

    /**
     * Asks the server for the user's VIP state in [vm]'s scope, keeps it, and gives it to [callback] on the
     * main thread; on an error the kept state.
     */
    fun getVipData(vm: BaseViewModel, callback: (VipInfo?) -> Unit) {
        vm.request {
            CommonRetrofitManager.commonApi.vipInfo()
        }.error { _, msg ->
            msg?.apply { showToast(this) }
            callback(getVipInfo())
        }.success {
            saveVipInfo(it as? VipInfo)
            callback(getVipInfo())
        }.launch()
    }

    fun loginOut() {
        mmkv().removeValueForKey(KEY_USER_INFO)
        mmkv().removeValueForKey(KEY_VIP_INFO)
    }
}
