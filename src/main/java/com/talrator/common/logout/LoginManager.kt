package com.talrator.common.logout

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.calvafen.mogwlkj.databinding.DialogLoginLayoutBinding
import com.calvafen.mogwlkj.network.ext.launchApi
import com.calvafen.mogwlkj.network.ext.launchTask
import com.calvafen.mogwlkj.network.response.BaseResponse
import com.talrator.common.ext.onClick
import com.talrator.common.ext.sendEvent
import com.talrator.common.ext.showToast
import com.talrator.common.manager.ActivityManager
import com.talrator.common.net.CommonRetrofitManager
import com.talrator.common.util.UserUtil
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.MainScope
import java.util.UUID

/**
 * Login (the login dialog), logout and account deletion against the back end. WeChat and QQ login tell the
 * user to log in as a guest; guest login makes or finds this device's account.
 */
object LoginManager {

    private const val KEY_DEVICE_ID = "device_id"

    private val scope = MainScope()

    /**
     * Shows the login dialog on the top screen; a login sends LOGIN_SUCCESS.
     */
    fun login() {
        val activity = ActivityManager.getInstance().topActivity ?: return
        val binding = DialogLoginLayoutBinding.inflate(activity.layoutInflater)
        val dialog = AppCompatDialog(activity).apply { setContentView(binding.root) }
        with(binding) {
            imgCloseDialog.onClick { dialog.dismiss() }
            imgPrivacy.onClick { imgPrivacy.isSelected = !imgPrivacy.isSelected }
            llLogin.onClick {
                if (agreed(imgPrivacy)) showToast("暂不支持微信登录，请使用游客登录")
            }
            llLoginQq.onClick {
                if (agreed(imgPrivacy)) showToast("暂不支持QQ登录，请使用游客登录")
            }
            tvTouristLogin.onClick {
                if (!agreed(imgPrivacy)) return@onClick
                launchApi(scope, api = {
                    CommonRetrofitManager.commonApi.touristLogin(mapOf("deviceId" to deviceId()))
                }) { result ->
                    result.onSuccess {
                        UserUtil.saveUserInfo(it)
                        dialog.dismiss()
                        sendEvent("LOGIN_SUCCESS", it.user?.nickName.orEmpty())
                    }.onFailure { showToast(it.message) }
                }
            }
        }
        dialog.show()
        // The layout draws its own card; the window only gives it the screen's width.
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun agreed(imgPrivacy: ImageView): Boolean {
        if (!imgPrivacy.isSelected) showToast("请先阅读并同意《用户协议》和《隐私政策》")
        return imgPrivacy.isSelected
    }

    private fun deviceId(): String {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString(KEY_DEVICE_ID, "").takeUnless { it.isNullOrEmpty() }
            ?: UUID.randomUUID().toString().also { mmkv.encode(KEY_DEVICE_ID, it) }
    }

    fun logout(callback: () -> Unit) = leave({ CommonRetrofitManager.commonApi.logout(emptyMap()) }, callback)

    fun logoff(callback: () -> Unit) = leave({ CommonRetrofitManager.commonApi.deleteAccount(emptyMap()) }, callback)

    /**
     * After the server has ended the session (or deleted the account) the local one is cleared and
     * LOGIN_UPDATE sent; on an error only its message shows.
     */
    private fun leave(api: suspend () -> BaseResponse<Any>, callback: () -> Unit) {
        launchTask(scope, task = api) { result ->
            result.onSuccess {
                if (it.code == 200) {
                    UserUtil.loginOut()
                    sendEvent("LOGIN_UPDATE", "")
                    callback()
                } else {
                    showToast(it.msg)
                }
            }.onFailure { showToast(it.message) }
        }
    }
}
