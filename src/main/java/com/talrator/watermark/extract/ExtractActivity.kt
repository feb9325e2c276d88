/*
 * Reads the parsed result passed in the intent, stores it in the activity-scoped ExtractVM and
 * shows a video or image fragment chosen by its type. Those fragments read the same ExtractVM
 * instance and report saves back through markSaved.
 */
package com.talrator.watermark.extract

import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.watermark.R
import com.talrator.watermark.databinding.ActivityExtractBinding
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.network.response.ParseResponse

class ExtractActivity : BaseBackActivity<ActivityExtractBinding, BaseViewModel>() {

    /**
     * Activity-scoped, so fragments that use activityViewModels share this instance and its
     * parseData.
     */
    private val extractVM: ExtractVM by viewModels()

    /**
     * Read lazily on first access from chooseFragmentForType, and null when the extra is absent.
     */
    private val parseData by lazy {
        intent?.getParcelableExtra<ParseResponse>("parseData")
    }

    override fun initView() {
        AdUtils.getInstance().insertAdManager.show()
        chooseFragmentForType()
    }

    private fun chooseFragmentForType() {

        var fragment: BaseFragment<out ViewBinding, out BaseViewModel>? = null

        parseData?.let {
            // Must be stored before the fragment is committed, because the fragment's initView
            // reads parseData from this same view model.
            extractVM.parseData = it
            // Three of the four recognised types share the video fragment, and only one maps to
            // the image fragment.
            fragment = when (it.type) {
                "视频" -> {
                    ExtractVideoFragment()
                }

                "动图集" -> {
                    ExtractVideoFragment()
                }

                "图集" -> {
                    ExtractImageFragment()
                }

                "实况图集" -> {
                    ExtractVideoFragment()
                }

                else -> {
                    showToast("暂不支持该链接")
                    finish()
                    // Since let is inline, this returns from chooseFragmentForType itself, so the
                    // elvis branch below does not also run.
                    return
                }
            }

            // fragment is non-null here because every when branch either assigns it or returns;
            // the transaction runs synchronously.
            supportFragmentManager.beginTransaction()
                .replace(R.id.frameLayout, fragment!!)
                .commitNowAllowingStateLoss()
        } ?: run {
            // Reached only when parseData is null, because the let block otherwise ends in a
            // non-null Unit.
            showToast("资源链接不存在")
            finish()
        }
    }


    /**
     * Called by ExtractImageFragment after a save, and hands the flag to setSaved.
     */
    fun markSaved(save: Boolean) {
        setSaved(save)
    }
}
