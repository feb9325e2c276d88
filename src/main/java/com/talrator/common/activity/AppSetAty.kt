/*
 * The settings screen builds on BaseActivity, which inflates ActivityAppSetBinding; initView only
 * sets the title bar's text after the base setup.
 */
package com.talrator.common.activity

import com.android.base.databinding.ActivityAppSetBinding
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel

/**
 * The app-settings screen the Mine tab opens.
 */
class AppSetAty : BaseActivity<ActivityAppSetBinding, BaseViewModel>() {

    override fun initView() {
        super.initView()
        binding.layoutTitle.setTitle("应用设置")
    }
}
