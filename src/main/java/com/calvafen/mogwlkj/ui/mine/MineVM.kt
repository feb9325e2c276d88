/*
 * Runs the logout and account-deletion requests for the profile screen. Each request sends an
 * empty map to the common API and shows any error message as a toast. On success it clears local
 * login through UserUtil.loginOut before posting the result to its LiveData, so observers already
 * see the logged-out state.
 */
package com.calvafen.mogwlkj.ui.mine

import androidx.lifecycle.MutableLiveData
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.request
import com.talrator.common.ext.showToast
import com.talrator.common.net.CommonRetrofitManager
import com.talrator.common.util.UserUtil

class MineVM : BaseViewModel() {
    val logoutLiveData = MutableLiveData<Any>()
    val logoffLiveData = MutableLiveData<Any>()

    fun doLogout() {
        request {
            CommonRetrofitManager.commonApi.logout(emptyMap())
        }.error { code, msg ->
            msg?.apply { showToast(this) }
        }.success {
            UserUtil.loginOut()
            logoutLiveData.value = it
        }.launch()
    }

    fun doLogoff() {
        request {
            CommonRetrofitManager.commonApi.deleteAccount(emptyMap())
        }.error { code, msg ->
            msg?.apply { showToast(this) }
        }.success {
            UserUtil.loginOut()
            logoffLiveData.value = it
        }.launch()
    }
}
