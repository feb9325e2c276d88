/*
 * Splash screen that starts the view model's initialisation and shows its integer progress on the
 * progress bar. When the INIT_CHANNEL_OVER event arrives, it swaps AppConfig's company name and
 * agreement links for some channels.
 */
package com.calvafen.mogwlkj.ui.splash

import com.talrator.common.base.BaseActivity
import com.talrator.common.ext.observeEvent
import com.talrator.common.util.AppConfig
import com.calvafen.mogwlkj.databinding.ActivitySplashBinding

class SplashAty : BaseActivity<ActivitySplashBinding, SplashVM>() {


    override fun isAliyunToVip(): Boolean {
        return true
    }

    override fun initData() {
        viewModel.init()
    }

    override fun initObserver() {
        // The progress value is converted to float because the bar takes a float.
        viewModel.progress.observe(this) { progress ->
            binding.progressBar.progress = progress.toFloat()
        }

        // 部分渠道使用单独的公司名称与协议地址
        observeEvent("INIT_CHANNEL_OVER") {
            // Only the xiaomi and vivo channels are overridden; other channels keep the AppConfig
            // values. The assignments repeat each time the event fires.
            if (AppConfig.channel in setOf("xiaomi", "vivo")) {
                AppConfig.COMPANY_NAME = "示例企业(AI)"
                AppConfig.URL_PRIVACY =
                    "http://privacy.example/prod-api/privacy/index/2775"
                AppConfig.URL_USER_AGREEMENT =
                    "http://agreement.example/prod-api/privacy/index/2774"
            }
        }
    }




}
