/*
 * Shows VIP plans in a three-column grid and lets the user pick pay style 0 (rbWx) or 1 (rbAl).
 * Each list update, plan tap or style change rebuilds the pay button label from the checked plan
 * and the current style. Pay creates an order through the view model, and the BUY_VIP_SUCCESS
 * event closes the screen one second later.
 */
package com.calvafen.mogwlkj.vip

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.talrator.common.activity.WebAty
import com.talrator.common.base.BaseActivity
import com.talrator.common.ext.bindGridManagerAdapter
import com.talrator.common.ext.observeEvent
import com.talrator.common.ext.onClick
import com.talrator.common.model.VipData
import com.talrator.common.util.AppConfig
import com.calvafen.mogwlkj.vip.databinding.ActivityVipBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VipActivity : BaseActivity<ActivityVipBinding, VipVM>() {

    /**
     * Starts at 0, so until the radio group changes, the adapter gets isAliPay false and the label
     * shows price.
     */
    private var payStyle: Int = 0
    private val vipAdapter : VipAdapter = VipAdapter()

    override fun initView() {
        binding.rvVipGroup.bindGridManagerAdapter(3, adapter = vipAdapter)

        vipAdapter.onItemAction = { updatePayBtn(it) }

    }

    private fun updatePayBtn(vipData: VipData?) {
        // Style 1 shows discountPrice; any other style shows price. With no checked plan, the name
        // and price appear as the text null.
        binding.tvToPay.text = when (payStyle) {
            0 -> "购买${vipData?.name} ￥${vipData?.price}"
            1 -> "购买${vipData?.name} ￥${vipData?.discountPrice}"
            else -> "购买${vipData?.name} ￥${vipData?.price}"
        }
    }

    private fun refreshPayUI() {
        // The adapter gets the style and is fully redrawn; then the label follows the first
        // checked plan in the current list.
        vipAdapter.isAliPay = payStyle == 1
        vipAdapter.notifyDataSetChanged()
        updatePayBtn(viewModel.vipDataList.value?.firstOrNull { it.isCheck })
    }

    override fun initObserver() {
        viewModel.vipDataList.observe(this) {
            vipAdapter.submitList(it)
            refreshPayUI()
        }

        // 购买成功后延迟关闭页面
        observeEvent("BUY_VIP_SUCCESS") {
            lifecycleScope.launch {
                // One-second wait before finishing. The coroutine runs in lifecycleScope, so it is
                // cancelled if the activity is destroyed earlier.
                delay(1000)
                finish()
            }
        }
    }

    override fun initClick() {
        with(binding) {
            tvVipUrl.onClick {
                startActivity(Intent(this@VipActivity, WebAty::class.java).apply {
                    putExtra("url", AppConfig.URL_VIP_SERVICE)
                    putExtra("title", "会员服务协议")
                })
            }

            rgPayStyle.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    // Any other checked id leaves payStyle unchanged, though the UI is still
                    // refreshed.
                    R.id.rbWx -> payStyle = 0
                    R.id.rbAl -> payStyle = 1
                }

                refreshPayUI()
            }

            tvToPay.onClick {
                when (payStyle) {
                    0 -> viewModel.createWxOrder(false)
                    // The style-1 order passes true with isRenew = true, while style 0 passes
                    // false; any other style does nothing.
                    1 -> viewModel.createAliOrder(true, isRenew = true)
                }
            }
        }
    }
}
