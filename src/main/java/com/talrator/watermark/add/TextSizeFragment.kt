package com.talrator.watermark.add

import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.watermark.databinding.FragmentTextSizeBinding

class TextSizeFragment : BaseFragment<FragmentTextSizeBinding, BaseViewModel>() {

    private val addVideoVM by activityViewModels<AddVideoVM>()

    override fun initView() {
        val size = addVideoVM.textSize.value ?: 45
        binding.sbTextSize.progress = size
        binding.tvSize.text = size.toString()
    }

    override fun initClick() {
        binding.sbTextSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    addVideoVM.textSize.value = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun initObserver() {
        addVideoVM.textSize.observe(viewLifecycleOwner) {
            binding.sbTextSize.progress = it
            binding.tvSize.text = it.toString()
        }
    }
}
