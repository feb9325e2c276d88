/*
 * Shows the parsed image set in a banner under its title, and lets the user save the currently
 * shown image or share the cover through WxShareUtils. It reads parseData from the ExtractVM
 * shared with the host activity and keeps a deduplicated copy of the URLs. After a save it tells
 * an ExtractActivity host to mark itself saved.
 */
package com.talrator.watermark.extract

import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.common.util.loadImage
import com.talrator.watermark.R
import com.talrator.watermark.databinding.FragmentExtractImageBinding
import com.talrator.watermark.tools.WxShareUtils
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import kotlinx.coroutines.launch

class ExtractImageFragment : BaseFragment<FragmentExtractImageBinding, BaseViewModel>() {

    /**
     * Shared with the host activity, which fills parseData before committing this fragment.
     */
    private val extractVM: ExtractVM by activityViewModels()

    /**
     * The banner and the save handler both index this one list, so a banner position maps straight
     * to a URL.
     */
    private val imageUrls = mutableListOf<String>()

    override fun initView() {
        // Built in code and added to the title bar's right side, and its taps arrive through
        // onRightClick.
        val ivWxShare = ImageView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setImageResource(R.drawable.ic_extract_wx_share)
        }
        binding.titleBar.addListener(
            onRightClick = {
                AdUtils.getInstance().insertAdManager.show()
                shareImageToWx()
            },
            onLeftClick = { requireActivity().onBackPressed() }
        )
        binding.titleBar.addRightView(ivWxShare)
        // If parseData is null, the banner is not set up and imageUrls stays empty.
        extractVM.parseData?.let {
            imageUrls.clear()
            // distinct keeps first-occurrence order, so a list like [a, b, a] becomes [a, b] and a
            // repeated URL shows as one page.
            imageUrls.addAll(it.imageList.distinct())
            initBanner(imageUrls)
            binding.tvContentTitle.text = it.title
        }
    }

    private fun initBanner(imageList: List<String>) {
        binding.banner.setAdapter(object : BannerImageAdapter<String>(imageList) {
            override fun onBindView(holder: BannerImageHolder?, data: String, position: Int, size: Int) {
                // A null holder leaves the page without an image.
                val imageView = holder?.imageView
                imageView?.loadImage(data)
            }
        })
        binding.banner.setIndicator(CircleIndicator(requireContext()))
        // Ties the banner to this fragment's lifecycle.
        binding.banner.addBannerLifecycleObserver(this)
    }

    override fun initClick() {
        binding.tvSaveImage.onClick {
            AdUtils.getInstance().insertAdManager.show()
            val count = imageUrls.size
            // An empty list saves nothing, though the ad above has already shown.
            if (count <= 0) return@onClick
            // With a single item the first URL is taken directly, and getOrNull turns an index
            // outside the list into a null passed to saveCover.
            if (binding.banner.itemCount > 1) {
                // A looping banner counts two extra edge pages, so its currentItem is mapped back
                // to the list index.
                val currentPosition = binding.banner.adapter.getRealPosition(binding.banner.currentItem)
                extractVM.saveCover(imageUrls.getOrNull(currentPosition))
            } else {
                extractVM.saveCover(imageUrls.firstOrNull())
            }
            // Only an ExtractActivity host is marked saved, and any other host is skipped.
            val activity = requireActivity()
            if (activity is ExtractActivity) {
                activity.markSaved(true)
            }
        }
    }

    private fun shareImageToWx() {
        // Shares the cover URL, not the image currently shown in the banner.
        val coverUrl = extractVM.parseData?.coverUrl
        if (coverUrl.isNullOrEmpty()) {
            showToast("图片链接不存在")
            return
        }
        // Runs in the view lifecycle scope, so the share is cancelled if the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = WxShareUtils.shareImage(requireContext(), coverUrl)
            result.onFailure {
                // A failure without a message shows no toast.
                showToast(it.message ?: return@onFailure)
            }
        }
    }
}
