/*
 * Binds saved video records to list rows showing name, save date, size and a rounded cover loaded
 * from the video's URI; row clicks are handled by VideoListFragment's item click listener, so
 * initClick stays empty.
 */
package com.calvafen.mogwlkj.ui.second

import com.talrator.common.base.BaseAdapter
import com.talrator.common.ext.formatBytes
import com.talrator.common.ext.formatTimesStamp
import com.talrator.common.util.loadRoundImage
import com.talrator.watermark.storeage.SavedMedia
import com.calvafen.mogwlkj.databinding.ListItemSaveVideoBinding

class VideoAdapter : BaseAdapter<SavedMedia, ListItemSaveVideoBinding>() {
    override fun bindData(
        holder: VBViewHolder<ListItemSaveVideoBinding>,
        item: SavedMedia?,
        position: Int
    ) {
        // Null items are skipped, leaving the row's views as they were.
        item ?: return
        holder.binding.apply {
            tvFileName.text = item.fileName
            val dateText = item.createTime.formatTimesStamp("yyyy-MM-dd")
            tvDesc.text = "$dateText    ${item.fileSize.formatBytes()}"
            ivCover.loadRoundImage(item.localUri)
        }
    }

    override fun initClick(
        holder: VBViewHolder<ListItemSaveVideoBinding>,
        item: SavedMedia?,
        position: Int
    ) {
    }
}
