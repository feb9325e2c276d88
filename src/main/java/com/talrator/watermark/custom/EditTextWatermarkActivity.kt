/*
 * Lets the user compose a text watermark and returns it to the caller as an activity result.
 * initView adds a save button to the title bar and fills the color list. Tapping save runs
 * saveAndFinish, which reads the text field, checked color, both seek bars, style radio group and
 * full-image switch, turns them into result values, puts them as extras on this activity's intent
 * and finishes.
 */
package com.talrator.watermark.custom

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.bindLinearManagerAdapter
import com.talrator.common.ext.dp2px
import com.talrator.common.ext.onClick
import com.talrator.watermark.databinding.ActivityEditTextWatermarkBinding

class EditTextWatermarkActivity : BaseActivity<ActivityEditTextWatermarkBinding, BaseViewModel>() {

    private val colorAdapter by lazy { ColorAdapter() }

    /**
     * The same list is handed to the adapter and indexed at save time, so adapter positions and
     * these indices must stay in the same order.
     */
    private val colors by lazy {
        arrayListOf(
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#000000"),
            Color.parseColor("#DCDCDC"),
            Color.parseColor("#818181"),
            Color.parseColor("#E35C56"),
            Color.parseColor("#E78C5D"),
            Color.parseColor("#F1E06A"),
            Color.parseColor("#C1F36C"),
            Color.parseColor("#54BCBD"),
            Color.parseColor("#0F40F5"),
            Color.parseColor("#F671FF")
        )
    }

    override fun initView() {
        // 添加右侧保存按钮
        val btnSave = TextView(this).apply {
            text = "保存"
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12.dp2px.toFloat()
                setColor(Color.parseColor("#4F82FF"))
            }
            setPadding(8.dp2px, 4.dp2px, 8.dp2px, 4.dp2px)
            textSize = 12f
            setTextColor(Color.WHITE)
            onClick {
                saveAndFinish()
            }
        }
        binding.titleBar.addRightView(btnSave)

        binding.rvColor.bindLinearManagerAdapter(adapter = colorAdapter)
        colorAdapter.submitList(colors)
    }

    private fun saveAndFinish() {
        val resultText = binding.etText.text?.toString() ?: ""
        val checkedIndex = colorAdapter.checkedPosition
        // With 11 colors the valid indices are 0 to 10; any other checked position, such as -1,
        // falls back to white.
        val resultColor = if (checkedIndex in colors.indices) colors[checkedIndex] else Color.WHITE
        
        // Opacity is inverted from the slider: progress 0 gives 255, progress 55 gives 200.
        val resultOpacity = 255 - binding.seekBar.progress
        // Clamped to 15..96, so progress 10 yields 15 and 120 yields 96.
        val resultFontSize = binding.seekBarFontSize.progress.coerceIn(15, 96)
        // Any other checked button, or none, gives Typeface.NORMAL.
        val resultFontStyle = when (binding.rgFontStyle.checkedRadioButtonId) {
            binding.rbB.id -> Typeface.BOLD
            binding.rbI.id -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        // Underline is passed as its own flag, not as a font style
        val resultIsUnderline = binding.rbU.isChecked
        val resultIsFullImage = binding.swFullImage.isChecked

        // These key names are the contract with whoever reads the result, so renaming one breaks
        // that reader.
        intent.putExtra("watermarkType", CustomWatermarkVM.TYPE_TEXT)
        intent.putExtra("text", resultText)
        intent.putExtra("textColor", resultColor)
        intent.putExtra("textOpacity", resultOpacity)
        intent.putExtra("fontSize", resultFontSize)
        intent.putExtra("fontStyle", resultFontStyle)
        intent.putExtra("isUnderline", resultIsUnderline)
        intent.putExtra("isFullImage", resultIsFullImage)

        // The result must be set before finish so the caller receives these extras.
        setResult(RESULT_OK, intent)
        finish()
    }
}
