/*
 * Binds VIP plan rows in a single-select list. Each bind picks the shown price and the
 * struck-through price from the isAliPay flag, fills the per-day cost and period unit from the
 * plan name, and styles the row by isCheck. A tap on a row moves the check to that row, reports
 * the item through onItemAction, and rebinds the whole list so every row's selected state
 * refreshes.
 */
package com.calvafen.mogwlkj.vip

import android.graphics.Paint
import android.view.View
import com.talrator.common.base.BaseAdapter
import com.talrator.common.ext.onClick
import com.talrator.common.model.VipData
import com.calvafen.mogwlkj.vip.databinding.ListItemVipGroupInfoBinding

class VipAdapter : BaseAdapter<VipData, ListItemVipGroupInfoBinding>() {

    /**
     * Read on each bind, so a change shows only after the list is rebound.
     */
    var isAliPay = false
    var onItemAction: ((VipData?) -> Unit)? = null

    override fun bindData(
        holder: VBViewHolder<ListItemVipGroupInfoBinding>,
        item: VipData?,
        position: Int
    ) {
        val binding = holder.binding

        item?.let { vipItem ->
            //判断价格
            val isDiscountPrice = if (isAliPay && vipItem.discountPrice > 0) {
                true
            } else {
                false
            }

            val displayPrice = if (isDiscountPrice) {
                vipItem.discountPrice
            } else {
                vipItem.price
            }
            val originalPrice = if (isDiscountPrice) {
                vipItem.price
            } else {
                vipItem.originalPrice
            }
            // 设置数据
            binding.tvVipType.text = vipItem.name
            binding.tvNewPrice.text = String.format("%.2f", displayPrice)
            binding.tvOriginalPrice.text = "原价$originalPrice"
            binding.tvOriginalPrice.paintFlags =
                binding.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            // Per-day cost divides by 90, 365 or 30 days, so a quarterly price of 180.0 shows
            // 2.00. An unmatched name leaves tvTips and tvUnit as they were.
            when (vipItem.name) {
                "季度会员" -> {
                    binding.tvTips.text = String.format(
                        "%.2f元/天", displayPrice /90
                    )
                    binding.tvUnit.text = "/季"
                }

                "年度会员" -> {
                    binding.tvTips.text = String.format(
                        "%.2f元/天", displayPrice /365
                    )
                    binding.tvUnit.text = "/年"
                }

                "月度会员" -> {
                    binding.tvTips.text = String.format(
                        "%.2f元/天", displayPrice /30
                    )
                    binding.tvUnit.text = "/月"
                }
            }

            // 首个商品添加特殊标签
            binding.tvFirstTips.visibility = if (holder.bindingAdapterPosition == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            binding.tvNewPrice.isSelected = vipItem.isCheck
            binding.tvMoneyLogo.isSelected = vipItem.isCheck
            binding.tvUnit.isSelected = vipItem.isCheck
            binding.llContent.isSelected = vipItem.isCheck
            binding.tvTips.isSelected = vipItem.isCheck
        }
    }

    override fun initClick(
        holder: VBViewHolder<ListItemVipGroupInfoBinding>,
        item: VipData?,
        position: Int
    ) {
        holder.itemView.onClick {
            //限制多选
            items.firstOrNull { it.isCheck }?.apply {
                isCheck = false
            }
            items[position].isCheck = true

            onItemAction?.invoke(item)

            // A full refresh rebinds both the old and the new checked rows.
            notifyDataSetChanged()
        }
    }

}
