/*
 * Lets the user pick a picture, copies it into the app cache and previews it in ivAdd. A Save
 * button in the title bar calls saveAndFinish. That method sends the path and the opacity and size
 * seek-bar values back to the launching screen as the result.
 */
package com.talrator.watermark.custom

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.dp2px
import com.talrator.common.ext.onClick
import com.talrator.common.util.loadImage
import com.talrator.watermark.databinding.ActivityEditImageWatermarkBinding

class EditImageWatermarkActivity :
    BaseActivity<ActivityEditImageWatermarkBinding, BaseViewModel>() {

    /**
     * Stays empty until a picture is picked, so saving first returns an empty path.
     */
    private var selectedImagePath = ""

    private val pickImageLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        // Keeps a path in the app cache rather than the picker's content URI.
        selectedImagePath = copyUriToCache(uri)
        binding.ivAdd.loadImage(selectedImagePath)
    }

    private fun copyUriToCache(uri: Uri): String {
        // If anything fails, the URI string is returned instead, so the stored path may be a URI.
        return try {
            // The timestamp makes each pick write to a new file name.
            val file = java.io.File(cacheDir, "watermark_${System.currentTimeMillis()}.png")
            // If no stream is opened, nothing is written but the file path is still returned.
            contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { output -> input.copyTo(output) }
            }
            file.absolutePath
        } catch (e: Exception) { uri.toString() }
    }

    override fun initView() {
        // 设置保存按钮
        TextView(this).apply {
            text = "保存"
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12.dp2px.toFloat()
                setColor(Color.parseColor("#4F82FF"))
            }
            setPadding(8.dp2px, 4.dp2px, 8.dp2px, 4.dp2px)
            textSize = 12f
            setTextColor(Color.WHITE)
            onClick { saveAndFinish() }
        }.also {
            // The button goes into the title bar's right-hand slot.
            binding.titleBar.addRightView(it)
        }
    }

    override fun initClick() {
        // 选择图片
        binding.ivAdd.onClick {
            // Limits the picker to image MIME types.
            pickImageLauncher.launch("image/*")
        }

    }

    private fun saveAndFinish() {
        val opacity = binding.seekBar.progress
        val size = binding.seekBarSize.progress
        // Adds the values to the intent that started this screen and sends it back as the result,
        // so that intent's other extras go back too.
        intent.putExtra("watermarkType", CustomWatermarkVM.TYPE_IMAGE)
        intent.putExtra("imagePath", selectedImagePath)
        intent.putExtra("imageOpacity", opacity)
        intent.putExtra("imageSize", size)
        setResult(RESULT_OK, intent)
        finish()
    }

}
