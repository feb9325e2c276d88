/*
 * Edits the text color and text alpha held in the activity-scoped AddVideoVM. Dragging the seek
 * bar writes textAlpha, and the observer copies textAlpha back onto the bar. Until textAlpha holds
 * a value, the bar starts at 255. Picking a swatch in the horizontal list stores that color int in
 * textColor.
 */
package com.talrator.watermark.add

import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.bindLinearManagerAdapter
import com.talrator.watermark.databinding.FragmentTextColorBinding

class TextColorFragment : BaseFragment<FragmentTextColorBinding, BaseViewModel>() {
    private val addVideoVM: AddVideoVM by activityViewModels()
    private val colorAdapter = AddVideoColorAdapter()
    override fun initView() {
        binding.sbTextAlpha.progress = addVideoVM.textAlpha.value ?: 255

        binding.rvColor.bindLinearManagerAdapter(
            orientation = LinearLayoutManager.HORIZONTAL,
            adapter = colorAdapter
        )
        colorAdapter.submitList(addVideoVM.colors)
        // Fires only on a tap, after the adapter has moved its selection ring.
        colorAdapter.onColorSelected = {
            addVideoVM.textColor.value = it
        }
    }

    override fun initClick() {
        binding.sbTextAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Filters out progress set by the observer below, so those updates do not loop
                // back into textAlpha.
                if (fromUser) {
                    addVideoVM.textAlpha.value = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    override fun initObserver() {
        // Bound to the view lifecycle, so updates stop once this fragment's view is destroyed.
        addVideoVM.textAlpha.observe(viewLifecycleOwner) { alpha ->
            binding.sbTextAlpha.progress = alpha
        }
    }

}
