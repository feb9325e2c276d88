/*
 * Plays one saved video: VideoListFragment passes its URI and file name as extras, and initView
 * titles the screen and starts playback in the player view.
 */
package com.calvafen.mogwlkj.ui.second

import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel
import com.calvafen.mogwlkj.databinding.ActivityVideoDetailBinding

class VideoDetailActivity : BaseActivity<ActivityVideoDetailBinding, BaseViewModel>() {
    companion object {
        const val EXTRA_URI = "extra_uri"
        const val EXTRA_NAME = "extra_name"
    }

    override fun initView() {
        // Without a URI extra, nothing is titled or played.
        val uri = intent.getStringExtra(EXTRA_URI) ?: return
        val name = intent.getStringExtra(EXTRA_NAME).orEmpty()
        binding.titleBar.setTitleText(name)

        binding.playerView.bindLifecycle(this)
            .play(uri)
    }

    override fun isLightMode(): Boolean {
        return false
    }
}
