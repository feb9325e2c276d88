/*
 * Shows the about page: a fixed title and a version line made of the installed app's version name
 * followed by the record_number string resource.
 */
package com.calvafen.mogwlkj.ui.mine

import com.blankj.utilcode.util.AppUtils
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel
import com.calvafen.mogwlkj.R
import com.calvafen.mogwlkj.databinding.ActivityAboutBinding

class AboutAty : BaseActivity<ActivityAboutBinding, BaseViewModel>() {

    override fun initView() {
        super.initView()
        binding.run {
            layoutTitle.setTitle("关于我们")
            tvAppVersionName.text =
                "版本号：V" + AppUtils.getAppVersionName() + " " + getString(R.string.record_number)
        }
    }

    override fun initObserver() {
    }
}
