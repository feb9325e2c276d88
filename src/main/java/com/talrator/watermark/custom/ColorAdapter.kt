/*
 * Draws each color int as a rounded swatch with a thin gray border, and shows a check mark on the
 * row at checkedPosition. Tapping a row moves checkedPosition to that row and redraws the whole
 * list, so only one swatch shows the check at a time.
 */
package com.talrator.watermark.custom

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.talrator.common.base.BaseAdapter
import com.talrator.common.ext.dp2px
import com.talrator.common.ext.onClick
import com.talrator.watermark.databinding.ListItemEditTextColorBinding

class ColorAdapter : BaseAdapter<Int, ListItemEditTextColorBinding>() {

    /**
     * Starts at 0, so the first color shows as checked before any tap.
     */
    var checkedPosition = 0

    override fun bindData(
        holder: VBViewHolder<ListItemEditTextColorBinding>,
        item: Int?,
        position: Int
    ) {
        item?.let {
            // A new drawable is built on every bind, so each recycled row gets the color of its
            // current item.
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8.dp2px.toFloat()
                setColor(it)
                setStroke(
                    1.dp2px,
                    Color.parseColor("#cccccc")
                )
            }
            holder.binding.colorView.background = drawable

            // 选中状态
            holder.binding.ivCheck.visibility =
                if (position == checkedPosition) View.VISIBLE else View.GONE
        }
    }

    override fun initClick(
        holder: VBViewHolder<ListItemEditTextColorBinding>,
        item: Int?,
        position: Int
    ) {
        holder.itemView.onClick {
            checkedPosition = position
            // The whole list must be redrawn because the row that held the old check also has to
            // hide it, and only the new position is known here.
            notifyDataSetChanged()
        }
    }
}
