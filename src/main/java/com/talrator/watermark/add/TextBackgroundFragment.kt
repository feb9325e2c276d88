/*
 * Edits a background color and alpha held in the AddVideoVM that is shared with the activity. The
 * seek bar starts from textBackgroundAlpha, or 255 while that holds no value, and the observer
 * keeps it in step. User drags write back to that same value, and tapping a swatch sets
 * textBackgroundColor.
 */
package com.talrator.watermark.add

import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.bindLinearManagerAdapter
import com.talrator.watermark.databinding.FragmentTextBackgroundBinding

class TextBackgroundFragment : BaseFragment<FragmentTextBackgroundBinding, BaseViewModel>() {
    /**
     * Activity-scoped, so other fragments of the same activity read and write the same values.
     */
    private val addVideoVM: AddVideoVM by activityViewModels()
    private val colorAdapter = AddVideoColorAdapter()
    override fun initView() {
        binding.sbBgAlpha.progress = addVideoVM.textBackgroundAlpha.value ?: 255

        binding.rvColor.bindLinearManagerAdapter(
            orientation = LinearLayoutManager.HORIZONTAL,
            adapter = colorAdapter
        )
        colorAdapter.submitList(addVideoVM.colors)
        colorAdapter.onColorSelected = {
            addVideoVM.textBackgroundColor.value = it
        }
    }

    override fun initClick() {
        binding.sbBgAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Skips changes made in code, such as the observer setting progress, so an update
                // is never written back to the view model it came from.
                if (fromUser) {
                    addVideoVM.textBackgroundAlpha.value = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    override fun initObserver() {
        // Also runs on the current value once observation starts, repeating the start value set in
        // initView.
        addVideoVM.textBackgroundAlpha.observe(viewLifecycleOwner) { alpha ->
            binding.sbBgAlpha.progress = alpha
        }
    }

}
