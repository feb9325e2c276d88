/*
 * Binds each Pair to a row: the string is shown as the MD5 text, and the int picks the tag. A 0
 * gets the new label and background, and any other value gets the old ones. initClick is empty, so
 * rows react to no clicks.
 */
package com.talrator.edit.md5

import com.talrator.common.base.BaseAdapter
import com.talrator.edit.R
import com.talrator.edit.databinding.ListItemModifyMd5Binding

class ModifyMD5Adapter : BaseAdapter<Pair<Int, String>, ListItemModifyMd5Binding>() {
    override fun initClick(
        holder: VBViewHolder<ListItemModifyMd5Binding>,
        item: Pair<Int, String>?,
        position: Int
    ) {
    }

    override fun bindData(
        holder: VBViewHolder<ListItemModifyMd5Binding>,
        item: Pair<Int, String>?,
        position: Int
    ) {
        // A null item leaves the row's views untouched.
        item?.run {
            holder.binding.apply {
                tvMD5.text = second
                tvType.text = if (first == 0) "新" else "旧"
                tvType.setBackgroundResource(
                    if (first == 0) R.drawable.db_modify_md5_new
                    else R.drawable.db_modify_md5_old

                )
            }
        }
    }

}
