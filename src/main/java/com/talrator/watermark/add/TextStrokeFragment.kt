/*
 * Lets the user pick the stroke width of watermark text with a seek bar and its stroke color from
 * a horizontal color list, writing both into the activity-scoped AddVideoVM. Width stays in step
 * both ways through an observer, while color flows only from the adapter callback into the
 * LiveData.
 */
package com.talrator.watermark.add

import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.bindLinearManagerAdapter
import com.talrator.watermark.databinding.FragmentTextStrokeBinding

class TextStrokeFragment : BaseFragment<FragmentTextStrokeBinding, BaseViewModel>() {

    private val addVideoVM by activityViewModels<AddVideoVM>()

    private val colorAdapter = AddVideoColorAdapter()

    override fun initView() {
        binding.apply {
            sbStrokeWidth.progress = addVideoVM.textStrokeWidth.value ?: 0
            rvColor.bindLinearManagerAdapter(RecyclerView.HORIZONTAL, colorAdapter)
            colorAdapter.submitList(addVideoVM.colors)
            // Each tap on a color overwrites textStrokeColor, and nothing in this fragment reads
            // it back.
            colorAdapter.onColorSelected = { color ->
                addVideoVM.textStrokeColor.value = color
            }
        }
    }

    override fun initClick() {
        binding.sbStrokeWidth.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // This skips progress changes made by the observer below, so setting the bar does
                // not write the same value again.
                if (fromUser) {
                    addVideoVM.textStrokeWidth.value = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun initObserver() {
        addVideoVM.textStrokeWidth.observe(viewLifecycleOwner) {
            binding.sbStrokeWidth.progress = it
        }
    }
}
