/*
 * Wraps a seek bar whose integer progress is the speed times 100, so progress 150 means 1.5x.
 * During a drag, each user-made change reports the live speed to one callback, and releasing the
 * bar reports the final speed to another. setSpeed rounds and clamps the value into 25..400
 * without firing the live callback.
 */
package com.talrator.edit.fast.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import com.talrator.edit.databinding.SpeedSelectViewBinding
import kotlin.math.roundToInt

class SpeedSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {

    companion object {
        const val MIN_SPEED = 0.25f
        const val MAX_SPEED = 4f

        /**
         * Progress units are hundredths of speed, matching MIN_SPEED and MAX_SPEED.
         */
        const val MIN_PROGRESS = 25
        const val MAX_PROGRESS = 400
        const val DEFAULT_PROGRESS = 100
    }

    private val binding = SpeedSelectViewBinding.inflate(LayoutInflater.from(context), this)

    private var speedChangeListener: ((Float) -> Unit)? = null
    private var speedSelectedListener: ((Float) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        binding.sbSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Skips changes made in code, such as setSpeed, so only drags reach the live
                // listener.
                if (fromUser) {
                    speedChangeListener?.invoke(progress / 100f)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Fires on release even if the progress did not change.
                speedSelectedListener?.invoke(seekBar.progress / 100f)
            }

        })
    }

    fun setOnSpeedChangedListener(listener: (Float) -> Unit): SpeedSelectView {
        speedChangeListener = listener
        return this
    }

    fun setOnSpeedSelectedListener(listener: (Float) -> Unit): SpeedSelectView {
        speedSelectedListener = listener
        return this
    }

    fun getSpeed(): Float {
        return binding.sbSpeed.progress / 100f
    }

    fun setSpeed(speed: Float) {
        // Example: 1.234 becomes 123 (1.23x), while 5 becomes 500 and is clamped to 400.
        binding.sbSpeed.progress = (speed * 100).roundToInt().coerceIn(
            MIN_PROGRESS,
            MAX_PROGRESS
        )
    }
}
