/*
 * Lists saved images in a vertical RecyclerView and opens ImageDetailActivity on tap. The rows
 * come from SavedMediaManager.getImages(), loaded once in initData and again each time a
 * "save_image" event is observed. Each load replaces the adapter's whole list.
 */
package com.calvafen.mogwlkj.ui.second

import androidx.recyclerview.widget.LinearLayoutManager
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.bindLinearManagerAdapter
import com.talrator.common.ext.observeEvent
import com.talrator.common.manager.ActivityManager
import com.talrator.watermark.storeage.SavedMediaManager
import com.calvafen.mogwlkj.databinding.FragmentImageListBinding
import com.calvafen.mogwlkj.databinding.LayoutEmptyFileBinding
import android.content.Intent

class ImageListFragment : BaseFragment<FragmentImageListBinding, BaseViewModel>() {
    private val adapter = ImageAdapter()
    override fun initView() {
        binding.rvList.bindLinearManagerAdapter(
            LinearLayoutManager.VERTICAL,
            adapter
        )
        adapter.setEmptyViewEnable(true)
        // An empty list from loadData shows this layout instead of rows.
        adapter.setEmptyView(LayoutEmptyFileBinding.inflate(layoutInflater).root)
    }

    override fun initData() {
        loadData()
    }

    override fun initObserver() {
        observeEvent("save_image") {
            loadData()
        }
    }

    override fun initClick() {
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                // The detail screen is started from the activity ActivityManager reports as
                // topmost; if none is reported, or the tapped position has no item, the tap does
                // nothing.
                ActivityManager.getInstance().topActivity?.let { activity ->
                    val intent = Intent(activity, ImageDetailActivity::class.java).apply {
                        // Keys come from ImageDetailActivity, so both sides read the same extras.
                        putExtra(ImageDetailActivity.EXTRA_URI, it.localUri)
                        putExtra(ImageDetailActivity.EXTRA_NAME, it.fileName)
                    }
                    activity.startActivity(intent)
                }
            }
        }
    }

    private fun loadData() {
        adapter.submitList(SavedMediaManager.getImages())
    }
}
