/*
 * Drives the VIP purchase screen end to end against a backend started before each test. A guest
 * logs in, the product list loads, and the payment option and product choice change the price on
 * the pay button. Paying then creates an unpaid order that makes no one VIP. The test marks that
 * order paid on the backend, refreshes VIP data through the screen's view model and shows unlocks
 * are unlimited. It then writes an expired VIP record to MMKV to show the limit returns. The steps
 * must run in this order, since each relies on the login, order or stored VIP state left by the
 * one before.
 */
package com.calvafen.mogwlkj.account

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.calvafen.mogwlkj.backend.BackendServer
import com.calvafen.mogwlkj.idleUntil
import com.calvafen.mogwlkj.layOut
import com.calvafen.mogwlkj.loginAsGuest
import com.calvafen.mogwlkj.startBackend
import com.google.gson.Gson
import com.calvafen.mogwlkj.vip.R
import com.calvafen.mogwlkj.vip.UnlockManager
import com.calvafen.mogwlkj.vip.VipActivity
import com.calvafen.mogwlkj.vip.VipVM
import com.talrator.common.activity.AppSetAty
import com.talrator.common.ext.observeEvent
import com.talrator.common.model.VipInfo
import com.talrator.common.util.UserUtil
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipTest {

    @Before
    fun setUp() = startBackend()

    @Test
    fun productsFromServerAndPayLeavesTheOrderUnpaid() {
        Robolectric.buildActivity(AppSetAty::class.java).setup()
        loginAsGuest()
        // Read after login, so the one order this user places can be picked out of the backend's
        // order list later.
        val userId = UserUtil.getUserInfo()!!.user!!.id
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val list = vip.findViewById<RecyclerView>(R.id.rvVipGroup)
        val toPay = vip.findViewById<TextView>(R.id.tvToPay)
        // Waits for the three products to come from the server; the button first shows the first
        // product, yearly, at 168.
        idleUntil { list.adapter!!.itemCount == 3 }
        assertEquals("购买年度会员 ￥168.0", toPay.text.toString())

        // Choosing the rbAl payment option lowers the yearly price from 168 to 148, so the price
        // depends on the payment option as well as the product.
        vip.findViewById<TextView>(R.id.rbAl).performClick()
        assertEquals("购买年度会员 ￥148.0", toPay.text.toString())
        // A layout pass is needed for the RecyclerView to create view holders; without it
        // findViewHolderForAdapterPosition returns null.
        layOut(list)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("购买季度会员 ￥60.0", toPay.text.toString())

        val bought = mutableListOf<String>()
        // Collects purchase-success events, so the test can show that none is posted for an unpaid
        // order.
        observeEvent(vip, "BUY_VIP_SUCCESS") { it: String -> bought += it }
        toPay.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "暂不支持支付宝，订单未支付" }
        // single fails if the pay tap created no order, or more than one, for this user.
        val order = BackendServer.orders().single { it.userId == userId }
        assertEquals(60.0, order.amount, 0.0)
        assertFalse(order.paid)
        assertFalse(UserUtil.isVip())
        assertTrue(bought.isEmpty())
        assertFalse(vip.isFinishing)

        // Only the stand-in's own test call pays an order; the server's answer then makes the user VIP,
        // and VIP work is not counted against the free uses.
        BackendServer.markOrderPaid(order.orderNo)
        var info: VipInfo? = null
        UserUtil.getVipData(ViewModelProvider(vip).get(VipVM::class.java)) { info = it }
        idleUntil { info != null }
        assertTrue(info!!.isVip && UserUtil.isVip())
        var runs = 0
        // Seven runs is more than the five that pass once VIP has lapsed, so every call running
        // shows VIP lifts the limit.
        repeat(7) { UnlockManager.doUnlock { runs++ } }
        assertEquals(7, runs)

        // A kept answer whose end date has passed counts no more: the free uses apply again.
        MMKV.defaultMMKV().encode("vip_info", Gson().toJson(VipInfo(isVip = true, endTime = "2000-01-01")))
        runs = 0
        repeat(6) { UnlockManager.doUnlock { runs++ } }
        // Of six calls only five run their block, so the sixth is refused by the free-use limit.
        assertEquals(5, runs)
    }
}
