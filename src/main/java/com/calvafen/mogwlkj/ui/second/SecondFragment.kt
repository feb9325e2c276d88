/*
 * Hosts two tabs over a ViewPager2, one for saved videos and one for saved images.
 */
package com.calvafen.mogwlkj.ui.second

import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayoutMediator
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.widget.VpAdapter
import com.calvafen.mogwlkj.databinding.FragmentSecondBinding

class SecondFragment : BaseFragment<FragmentSecondBinding, BaseViewModel>() {

    /**
     * Labels are matched to pages by index, so this order must follow the fragments list below.
     */
    private val tabNames by lazy { mutableListOf<String>("视频", "图片") }
    private val fragments by lazy {
        mutableListOf<BaseFragment<out ViewBinding, BaseViewModel>>(VideoListFragment(), ImageListFragment())
    }

    override fun initView() {
        binding.apply {
            vp2.adapter = VpAdapter(requireActivity(), fragments)
            // A limit of 3 exceeds the two pages, so the off-screen page stays created.
            vp2.offscreenPageLimit = 3
            TabLayoutMediator(tabLayout, vp2) { tab, position ->
                tab.text = tabNames[position]
            }.attach()
        }

    }
}
