/*
 * Shows feedback pictures by path. bindData shows the add label and clears the image for the empty
 * entry. selectImage rebuilds the list from the current non-empty paths, the newly picked path and
 * a fresh empty entry, then submits it.
 */
package com.talrator.common.adapter

import androidx.core.view.isVisible
import com.android.base.databinding.ListItemFeedbackImageBinding
import com.talrator.common.base.BaseAdapter
import com.talrator.common.util.ImageSelectUtils
import com.talrator.common.util.loadImage

/**
 * The feedback pictures; the empty entry, kept last, is the add-picture slot.
 */
class FeedBackAdapter : BaseAdapter<String, ListItemFeedbackImageBinding>() {

    override fun bindData(holder: VBViewHolder<ListItemFeedbackImageBinding>, item: String?, position: Int) {
        holder.binding.tvAdd.isVisible = item.isNullOrEmpty()
        if (item.isNullOrEmpty()) {
            holder.binding.ivImage.setImageDrawable(null)
        } else {
            holder.binding.ivImage.loadImage(item)
        }
    }

    override fun initClick(holder: VBViewHolder<ListItemFeedbackImageBinding>, item: String?, position: Int) {
    }

    /**
     * Picks one picture and puts it before the add-picture slot.
     */
    fun selectImage() {
        ImageSelectUtils.getInstance().select { list ->
            val media = list?.firstOrNull() ?: return@select
            val path = media.path ?: media.realPath ?: return@select
            // Dropping every empty entry before appending one keeps exactly one add slot, at the
            // end; for example, [a, ""] plus b becomes [a, b, ""].
            submitList(items.filter { it.isNotEmpty() } + path + "")
        }
    }
}
