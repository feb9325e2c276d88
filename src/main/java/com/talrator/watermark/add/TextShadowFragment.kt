/*
 * Edits the text shadow in the activity-scoped AddVideoVM. The seek bar writes textShadowRadius,
 * the colour list writes textShadowColor, and an observer pushes radius changes back into the seek
 * bar.
 */
package com.talrator.watermark.add

import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.bindLinearManagerAdapter
import com.talrator.watermark.databinding.FragmentTextShadowBinding

class TextShadowFragment : BaseFragment<FragmentTextShadowBinding, BaseViewModel>() {

    /**
     * Shared with the host activity, so other fragments of that activity read and write the same
     * shadow values.
     */
    private val addVideoVM by activityViewModels<AddVideoVM>()

    private val colorAdapter = AddVideoColorAdapter()

    override fun initView() {
        binding.sbShadowRadius.progress = addVideoVM.textShadowRadius.value ?: 0
        binding.rvColor.bindLinearManagerAdapter(RecyclerView.HORIZONTAL, colorAdapter)
        colorAdapter.submitList(addVideoVM.colors)
        colorAdapter.onColorSelected = {
            addVideoVM.textShadowColor.value = it
        }
    }

    override fun initClick() {
        binding.sbShadowRadius.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags write back. Progress set by the observer arrives with fromUser
                // false, so it does not loop back into the LiveData.
                if (fromUser) {
                    addVideoVM.textShadowRadius.value = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun initObserver() {
        addVideoVM.textShadowRadius.observe(viewLifecycleOwner) {
            binding.sbShadowRadius.progress = it
        }
    }
}
