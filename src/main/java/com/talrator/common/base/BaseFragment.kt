/*
 * Base fragment that builds its view binding and view model by reflection on the subclass's two
 * type arguments, then runs the init hooks in a fixed order once the view exists. It decides
 * whether it is really visible from three signals: resume and pause, hidden changes and the
 * user-visible hint. Visibility changes pass down to child fragments of the same base type, and a
 * parent of this type gates its children. It also has helpers that show banner, native,
 * interstitial and rewarded ads through AdUtils.
 */
package com.talrator.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.kongzue.dialogx.dialogs.WaitDialog
import com.talrator.common.ad.util.BannerAdUtil
import com.talrator.common.ad.util.NativeAdUtil
import com.talrator.common.enums.AdShowStatusType
import com.talrator.common.interfaces.IFragmentVisibility
import com.talrator.common.manager.AdManager
import com.talrator.common.util.AdUtils
import com.talrator.common.util.GenericUtil
import com.talrator.common.util.SniperTargetAppUtils
import com.talrator.common.util.UserUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment(),
    IFragmentVisibility {

    /**
     * Set only between onCreateView and onDestroyView, then cleared so the fragment does not keep
     * a destroyed view tree alive.
     */
    private var _binding: VB? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    protected val binding: VB
        get() = _binding!!

    /**
     * The class comes from the second type argument (index 1). It is created lazily on first
     * access and scoped to this fragment, so the same instance survives view recreation.
     */
    @Suppress("UNCHECKED_CAST")
    protected val viewModel: VM by lazy {
        val vmClass = GenericUtil.getGenericClass(this, 1)
        ViewModelProvider(this).get(vmClass as Class<VM>)
    }

    /**
     * Records whether visibility was last reported as on, so onVisible and onInvisible fire only
     * on a real change, not on every callback.
     */
    private var mIsFragmentVisible = false
    /**
     * Stays true until the first switch to visible, so onVisibleFirst runs once per fragment
     * instance and later switches call onVisibleExceptFirst.
     */
    private var mIsFragmentVisibleFirst = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    private fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB {
        // The first type argument must be a binding class with a static inflate(LayoutInflater,
        // ViewGroup, Boolean); otherwise getMethod throws NoSuchMethodException.
        val clazz = GenericUtil.getGenericClass(this, 0)
        val method = clazz.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )

        // The receiver is null because inflate is static. Passing false leaves attaching the root
        // to the fragment manager.
        @Suppress("UNCHECKED_CAST")
        return method.invoke(
            null,
            inflater,
            container,
            false
        ) as VB
    }


    /**
     * 页面初始化  view
     */
    open fun initView() {}

    /**
     * 页面初始化   observer
     */
    open fun initObserver() {}

    /**
     * 页面初始化   data
     */
    open fun initData() {}

    /**
     * 页面初始化   点击监听事件
     */
    open fun initClick() {}

    /**
     * The fixed order lets initObserver use views set up in initView, and registers observers
     * before initData starts loading.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        initData()
        initClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so any later binding access throws instead of touching a stale
        // view.
        _binding = null
    }


    override fun onResume() {
        super.onResume()
        determineFragmentVisible()
    }

    override fun onPause() {
        super.onPause()
        determineFragmentInvisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            determineFragmentInvisible()
        } else {
            determineFragmentVisible()
        }
    }

    /**
     * This can arrive before the fragment is resumed. Then isResumed is false and nothing happens,
     * and the later onResume re-evaluates.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            determineFragmentVisible()
        } else {
            determineFragmentInvisible()
        }
    }

    override fun isVisibleToUser(): Boolean {
        return mIsFragmentVisible
    }

    /**
     * 在所有回调触发后判断Fragment是否可见
     */
    private fun determineFragmentVisible() {
        /*### 一、判断父Fragment逻辑 ###
                - 当父Fragment**存在且不可见**时，返回，不再判断后续逻辑
                - 父Fragment不存在或可见时，判断后续逻辑
                ### 二、判断当前Fragment逻辑 ###
                - 当前Fragment同时满足五个条件时为可见状态，否则为不可见状态
                1. isResumed()
                2. !isHidden()
                3. getUserVisibleHint()
                4. 父Fragment可见
                5. mIsFragmentVisible = false (当前Fragment的可见状态为false*/
        // 仅子Fragment判断父Fragment是否可见，父Fragment采用原有逻辑
        val parentFragment = this.parentFragment
        // A child under an invisible BaseFragment parent stays invisible. The parent re-checks its
        // children when it becomes visible. A parent of any other type is not checked.
        if (parentFragment is BaseFragment<*, *> && !parentFragment.isVisibleToUser()) {
            return
        }
        // The last condition makes repeat signals a no-op, for example onResume right after
        // setUserVisibleHint(true).
        if (isResumed && !isHidden && userVisibleHint && !mIsFragmentVisible) {
            mIsFragmentVisible = true
            onVisible()
            if (mIsFragmentVisibleFirst) {
                mIsFragmentVisibleFirst = false
                onVisibleFirst()
            } else {
                onVisibleExceptFirst()
            }
            // Children are checked only after this flag is set, so their own parent check at the
            // top passes.
            determineChildFragmentVisible()
        }
    }

    /**
     * 在所有回调触发后判断Fragment是否不可见
     */
    private fun determineFragmentInvisible() {
        /**
         * ### 一、判断当前Fragment逻辑 ###
         * - 当前Fragment处于可见状态时，将当前状态改为不可见状态，并回调onInvisible()
         * - 以下任一情况发生时调用
         * 1. !isResumed()
         * 2. isHidden()
         * 3. !getUserVisibleHint()
         * 4. 父Fragment不可见
         */
        if (mIsFragmentVisible) {
            // No parent check is needed here: any single signal is enough to go invisible, and the
            // change cascades to children that were visible.
            mIsFragmentVisible = false
            onInvisible()
            determineChildFragmentInvisible()
        }
    }

    /**
     * 判断子Fragment是否可见
     */
    private fun determineChildFragmentVisible() {
        val fragmentManager: FragmentManager = childFragmentManager
        val fragments = fragmentManager.fragments
        // Only children extending BaseFragment are updated; other fragments in the child manager
        // are skipped.
        for (i in fragments.indices) {
            val fragment: Fragment = fragments[i]
            if (fragment is BaseFragment<*, *>) {
                fragment.determineFragmentVisible()
            }
        }
    }

    /**
     * 判断子Fragment是否不可见
     */
    private fun determineChildFragmentInvisible() {
        val fragmentManager: FragmentManager = childFragmentManager
        val fragments = fragmentManager.fragments
        for (i in fragments.indices) {
            val fragment: Fragment = fragments[i]
            if (fragment is BaseFragment<*, *>) {
                fragment.determineFragmentInvisible()
            }
        }
    }

    /**
     * 原生广告
     */
    fun showNativeAd(
        layoutAtAd: FrameLayout,
        placementName: String = "原生",
        block: ((NativeAdUtil, AdShowStatusType) -> Unit)? = null
    ) {
        // requireActivity throws if the fragment is detached, and the cast fails unless the host
        // is a BaseActivity. viewLifecycleOwner throws outside the view's lifetime, so call this
        // only while the view exists.
        AdUtils.getInstance().nativeManager((requireActivity() as BaseActivity<*, *>).javaClass, placementName)
            .show(layoutAtAd, viewLifecycleOwner, block)
    }

    /**
     * 展示banner广告
     */
    fun showBannerAd(
        layoutAtAd: FrameLayout,
        block: ((BannerAdUtil, AdShowStatusType) -> Unit)? = null
    ) {
        // Keyed by the host activity class only. The same detached-fragment and host-type rules as
        // showNativeAd apply.
        AdUtils.getInstance().bannerAdManager((requireActivity() as BaseActivity<*, *>).javaClass).show(
            layoutAtAd,
            viewLifecycleOwner = viewLifecycleOwner,
            block = block
        )
    }


    /**
     * 插屏广告
     */
    fun showInsertAd() {
        // The showInsert callback is empty, so callers get no signal when the interstitial
        // finishes.
        AdUtils.getInstance().insertAdManager.showDouble(
            showInsert = { }
        )
    }


    /**
     * 观看激励视频广告
     */
    fun showRewardOrVip(rewarded: () -> Unit, toVip: () -> Unit) {
        // The check order decides the outcome. VIP or SDK closed grants the reward at once.
        // isNature or aliyunDeviceStatus goes to toVip. If the rewarded placement is switched off,
        // the reward is granted without an ad. Only otherwise is an ad shown.
        if (UserUtil.isVip() || !AdManager.getInstance().isSdkOpen) {
            rewarded.invoke()
        } else if (SniperTargetAppUtils.isNature) {
            toVip.invoke()
        } else if (AdUtils.getInstance().adManager.aliyunDeviceStatus){
            toVip.invoke()
        } else if (!AdUtils.getInstance().adManager.isShowAd("激励视频")) {
            rewarded.invoke()
        } else {
            // The dialog closes on the ad callback, or after 5 seconds if still showing. The timer
            // coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
            // fragment is destroyed.
            WaitDialog.show("资源加载中...")
            lifecycleScope.launch {
                delay(5000)
                if(WaitDialog.getInstance().isShow){
                    WaitDialog.dismiss()
                }
            }
            AdUtils.getInstance().rewardedVideoManager.show { _, adShowStatusType ->
                WaitDialog.dismiss()
                // Only CLOSE and REWARDED call back; any other status just dismisses the dialog.
                if (adShowStatusType == AdShowStatusType.CLOSE) {
                    toVip.invoke()
                } else if (adShowStatusType == AdShowStatusType.REWARDED) {
                    rewarded.invoke()
                }
            }
        }
    }
}
