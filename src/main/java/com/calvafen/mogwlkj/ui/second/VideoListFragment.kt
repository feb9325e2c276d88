/*
 * Lists saved videos in a vertical RecyclerView and opens VideoDetailActivity on tap. Rows come
 * from SavedMediaManager.getVideos(), loaded once in initData and again whenever a "save_video"
 * event is observed. Each load replaces the whole list.
 */
package com.calvafen.mogwlkj.ui.second

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.bindLinearManagerAdapter
import com.talrator.common.ext.observeEvent
import com.talrator.common.manager.ActivityManager
import com.talrator.watermark.storeage.SavedMediaManager
import com.calvafen.mogwlkj.databinding.FragmentVideoListBinding
import com.calvafen.mogwlkj.databinding.LayoutEmptyFileBinding

class VideoListFragment : BaseFragment<FragmentVideoListBinding, BaseViewModel>() {
    private val adapter = VideoAdapter()
    override fun initView() {
        binding.rvList.bindLinearManagerAdapter(
            LinearLayoutManager.VERTICAL,
            adapter
        )
        adapter.setEmptyViewEnable(true)
        // Shown in place of rows when loadData submits an empty list.
        adapter.setEmptyView(LayoutEmptyFileBinding.inflate(layoutInflater).root)
    }

    override fun initClick() {
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let {
                // Launches from whatever activity ActivityManager reports as topmost; a null top
                // activity or a position with no item makes the tap do nothing.
                ActivityManager.getInstance().topActivity?.let { activity ->
                    val intent = Intent(activity, VideoDetailActivity::class.java).apply {
                        // Keys come from VideoDetailActivity, which reads them back in initView.
                        putExtra(VideoDetailActivity.EXTRA_URI, it.localUri)
                        putExtra(VideoDetailActivity.EXTRA_NAME, it.fileName)
                    }
                    activity.startActivity(intent)
                }
            }
        }
    }

    override fun initObserver() {
        observeEvent("save_video") {
            loadData()
        }
    }

    override fun initData() {
        loadData()
    }

    private fun loadData() {
        adapter.submitList(SavedMediaManager.getVideos())
    }

}
