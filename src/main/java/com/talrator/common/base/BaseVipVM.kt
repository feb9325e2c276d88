package com.talrator.common.base

import androidx.lifecycle.MutableLiveData
import com.talrator.common.ext.request
import com.talrator.common.ext.showToast
import com.talrator.common.logout.LoginManager
import com.talrator.common.model.VipData
import com.talrator.common.net.CommonRetrofitManager
import com.talrator.common.util.UserUtil

/**
 * The VIP products from the server and orders for them. An order is not paid in the app (WeChat Pay and
 * Alipay): the user is told so and stays as they are.
 */
open class BaseVipVM : BaseViewModel() {

    val vipDataList = MutableLiveData<List<VipData>>()

    /**
     * Loads the products with the one named [name] chosen; [callback] gets them (null on an error).
     */
    fun getProduct(name: String, callback: (List<VipData>?) -> Unit) {
        request {
            CommonRetrofitManager.commonApi.products()
        }.error { _, msg ->
            msg?.apply { showToast(this) }
            callback(null)
        }.success {
            @Suppress("UNCHECKED_CAST")
            val list = (it as? List<VipData>).orEmpty().onEach { vipData -> vipData.isCheck = vipData.name == name }
            vipDataList.value = list
            callback(list)
        }.launch()
    }

    /** [useDiscount]: pay the discount price where there is one. */
    fun createWxOrder(useDiscount: Boolean, isRenew: Boolean = false) = createOrder(0, "微信支付", useDiscount, isRenew)

    fun createAliOrder(useDiscount: Boolean, isRenew: Boolean = false) = createOrder(1, "支付宝", useDiscount, isRenew)

    private fun createOrder(payType: Int, payName: String, useDiscount: Boolean, isRenew: Boolean) {
        if (!UserUtil.isLogin()) {
            LoginManager.login()
            return
        }
        val vipData = vipDataList.value?.firstOrNull { it.isCheck } ?: return
        request {
            CommonRetrofitManager.commonApi.createOrder(
                mapOf(
                    "productId" to vipData.id,
                    "payType" to payType,
                    "useDiscount" to useDiscount,
                    "isRenew" to isRenew,
                )
            )
        }.error { _, msg ->
            msg?.apply { showToast(this) }
        }.success {
            showToast("暂不支持${payName}，订单未支付")
        }.launch()
    }
}
