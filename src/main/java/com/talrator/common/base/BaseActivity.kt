package com.talrator.common.base

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.talrator.common.ad.util.NativeAdUtil
import com.talrator.common.enums.AdShowStatusType
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.common.util.GenericUtil

/**
 * Base for screens whose first type argument is a binding class with a static
 * inflate(LayoutInflater, ViewGroup, Boolean) and whose second is a BaseViewModel subclass.
 */
abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {

    protected lateinit var binding: VB

    @Suppress("UNCHECKED_CAST")
    protected val viewModel: VM by lazy {
        ViewModelProvider(this).get(GenericUtil.getGenericClass(this, 1) as Class<VM>)
    }

    private var lastBackTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        binding = GenericUtil.getGenericClass(this, 0).getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(null, layoutInflater, null, false) as VB
        setContentView(binding.root)
        // Content runs under a transparent status bar; TitleBarView and StatusBarView make room.
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, isLightMode())
        initView()
        initObserver()
        initData()
        initClick()
    }

    open fun initView() {}

    open fun initObserver() {}

    open fun initData() {}

    open fun initClick() {}

    /**
     * true gives dark status-bar icons for light screens.
     */
    open fun isLightMode(): Boolean = true

    /**
     * Whether a risk-flagged device is sent to the VIP page from this screen.
     */
    open fun isAliyunToVip(): Boolean = false

    /**
     * Whether the main screen's floating web entry may show over this screen.
     */
    open fun isShowWebView(): Boolean = true

    /**
     * 插屏广告
     */
    fun showInsertAd() {
        AdUtils.getInstance().insertAdManager.showDouble(showInsert = { })
    }

    /**
     * 原生广告, shown in this container.
     */
    fun FrameLayout.showNativeAd(
        placementName: String = "原生",
        block: ((NativeAdUtil, AdShowStatusType) -> Unit)? = null
    ) {
        AdUtils.getInstance().nativeManager(this@BaseActivity.javaClass, placementName)
            .show(this, this@BaseActivity, block)
    }

    /**
     * The first back press asks for a second one; a second within 2 s closes the app's screens.
     */
    fun exitWithTips() {
        val now = System.currentTimeMillis()
        if (now - lastBackTime < 2000) {
            finishAffinity()
        } else {
            lastBackTime = now
            showToast("再按一次退出")
        }
    }

    /**
     * Tells testers that a debuggable (test) build is running.
     */
    fun showTipsTestDialog() {
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            MessageDialog.show("提示", "当前为测试版本，仅供测试使用", "知道了")
        }
    }
}
