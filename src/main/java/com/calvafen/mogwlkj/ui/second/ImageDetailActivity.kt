/*
 * Shows one saved image full screen: ImageListFragment passes its URI and file name as intent
 * extras, and initView sets the title and loads the image with Glide.
 */
package com.calvafen.mogwlkj.ui.second

import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel
import com.talrator.common.util.GlideUtils
import com.calvafen.mogwlkj.databinding.ActivityImageDetailBinding

class ImageDetailActivity : BaseActivity<ActivityImageDetailBinding, BaseViewModel>() {
    companion object {
        const val EXTRA_URI = "extra_uri"
        const val EXTRA_NAME = "extra_name"
    }

    override fun initView() {
        // Without a URI extra, initView returns before setting the title or loading anything.
        val uri = intent.getStringExtra(EXTRA_URI) ?: return
        val name = intent.getStringExtra(EXTRA_NAME).orEmpty()
        binding.titleBar.setTitleText(name)
        GlideUtils.getInstance().loadImage(uri, binding.ivImage, false)
    }

    override fun isLightMode(): Boolean {
        return false
    }
}
