/*
 * Shows a list of color swatches. Each item is tinted with its color int, and only the item at
 * selectedPosition shows its ring. A tap moves that selection, redraws the rows, then passes the
 * tapped color to onColorSelected.
 */
package com.talrator.watermark.add

import android.content.res.ColorStateList
import androidx.core.view.isVisible
import com.talrator.common.base.BaseAdapter
import com.talrator.common.ext.onClick
import com.talrator.watermark.databinding.ListItemAddVideoColorBinding

class AddVideoColorAdapter : BaseAdapter<Int, ListItemAddVideoColorBinding>() {
    var selectedPosition = 0

    var onColorSelected: ((Int) -> Unit)? = null

    override fun bindData(holder: VBViewHolder<ListItemAddVideoColorBinding>, item: Int?, position: Int) {
        item?.run {
            holder.binding.imgColor.backgroundTintList = ColorStateList.valueOf(this)
            holder.binding.vColorRing.isVisible = position == selectedPosition
        }
    }

    override fun initClick(
        holder: VBViewHolder<ListItemAddVideoColorBinding>,
        item: Int?,
        position: Int
    ) {
        holder.itemView.onClick {
            selectedPosition = position
            // Rebinds every row so the previously selected ring hides while the new one appears.
            notifyDataSetChanged()
            item?.let {
                onColorSelected?.invoke(it)
            }
        }
    }
}
