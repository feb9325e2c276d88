/*
 * Hosts the three-tab main screen: a ViewPager2 holding the home, works and mine fragments, linked
 * to a TabLayout whose tabs are custom views built from tabNames. Swiping is turned off, so pages
 * change only through the tabs, and every change of tab calls show on the insert ad manager. The
 * view model attaches views to the root layout in initData and again on each resume, and back
 * presses go to exitWithTips.
 */
package com.calvafen.mogwlkj.ui.main

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrator.common.baobei.BaobeiFloatingManage
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseFragment
import com.talrator.common.ext.observeEvent
import com.talrator.common.util.AdUtils
import com.talrator.common.widget.LifecycleVpAdapter
import com.calvafen.mogwlkj.R
import com.calvafen.mogwlkj.databinding.ActivityMainBinding
import com.calvafen.mogwlkj.databinding.TabItemMainBinding
import com.calvafen.mogwlkj.ui.home.HomeFragment
import com.calvafen.mogwlkj.ui.mine.MineFragment
import com.calvafen.mogwlkj.ui.second.SecondFragment
import com.calvafen.mogwlkj.ui.splash.SplashAty
import com.calvafen.mogwlkj.vip.VipActivity

class MainAty : BaseActivity<ActivityMainBinding, MainVM>() {
    /**
     * Each pair is a tab label and its icon, in page order; the mediator reads this list by page
     * position, so it must line up with fragmentList.
     */
    private val tabNames = mutableListOf(
        "首页" to R.drawable.ds_main_tab_1,
        "作品" to R.drawable.ds_main_tab_2,
        "我的" to R.drawable.ds_main_tab_3,
    )

    override fun initView() {
        showInsertAd()
        super.initView()
        binding.run {
            val fragmentList = listOf<BaseFragment<*, *>>(
                HomeFragment(), SecondFragment(), MineFragment()
            )
            //禁止用户输入
            viewPager2.isUserInputEnabled = false
            viewPager2.adapter = LifecycleVpAdapter(
                supportFragmentManager, lifecycle, fragmentList
            )
            // Only a change of tab triggers the ad; reselecting the current tab does nothing.
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    AdUtils.getInstance().insertAdManager.show()
                }

                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabUnselected(tab: TabLayout.Tab) {}
            })
            // The mediator calls this once per adapter page, so positions 0 to 2 map to the three
            // tabNames entries; adding a fourth fragment without a fourth pair would throw
            // IndexOutOfBoundsException.
            TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
                TabItemMainBinding.inflate(layoutInflater).run {
                    tvTab.text = tabNames[position].first
                    ivIcon.setImageResource(tabNames[position].second)
                    tab.customView = root
                }
            }.attach()
            showTipsTestDialog()

        }
        //添加宝贝悬浮窗
        BaobeiFloatingManage.initBaobeiFloating(
            listOf(
                SplashAty::class.java,
                VipActivity::class.java
            )
        )
    }

    override fun initData() {
        viewModel.initImageView(binding.root)
    }

    override fun initObserver() {
        //监听登录成功消息
        observeEvent(this, "LOGIN_SUCCESS") { _: String ->
        }
    }

    override fun initClick() {
        binding.run {

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only after creation, so initWebView is called again each time
        // the activity returns to the foreground.
        viewModel.initWebView(this@MainAty, binding.root)
    }

    /**
     * super is not called, so the activity leaves only through exitWithTips.
     */
    override fun onBackPressed() {
        exitWithTips()
    }
}
