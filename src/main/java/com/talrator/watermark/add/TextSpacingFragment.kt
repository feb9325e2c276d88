/*
 * Lets the user edit the letter and line spacing of watermark text with two seek bars bound to the
 * activity-scoped AddVideoVM. Drags write to its LiveData, and observers copy any change back onto
 * the bars.
 */
package com.talrator.watermark.add

import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.watermark.databinding.FragmentTextSpacingBinding

class TextSpacingFragment : BaseFragment<FragmentTextSpacingBinding, BaseViewModel>() {

    private val addVideoVM by activityViewModels<AddVideoVM>()

    override fun initView() {
        binding.apply {
            // Progress takes the whole-number part of the letter spacing, or 0 when it is unset.
            sbHorSpacing.progress = addVideoVM.textLetterSpacing.value?.toInt() ?: 0
            // Line spacing is scaled by ten, so 1.5f shows as 15 and a missing value shows as 10.
            sbVerSpacing.progress = ((addVideoVM.textLineSpacing.value ?: 1f) * 10).toInt()
        }
    }

    override fun initClick() {
        binding.apply {
            sbHorSpacing.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags write back. Progress set by the observers also fires this
                    // callback, and without this check it would loop into the LiveData.
                    if (fromUser) {
                        addVideoVM.textLetterSpacing.value = progress.toFloat()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            sbVerSpacing.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        // This reverses the ×10 scaling, so progress 15 stores 1.5f.
                        addVideoVM.textLineSpacing.value = progress / 10f
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
    }

    override fun initObserver() {
        addVideoVM.textLetterSpacing.observe(viewLifecycleOwner) {
            binding.sbHorSpacing.progress = it.toInt()
        }
        addVideoVM.textLineSpacing.observe(viewLifecycleOwner) {
            binding.sbVerSpacing.progress = (it * 10).toInt()
        }
    }

}
