/*
 * Runs the eraser screen. It loads the image path from the intent into ipvImage and wires a
 * brush-width seek bar. A radio group switches the view between paint, compare and neutral modes,
 * and there are undo, redo and reset buttons. The save button runs saveToGallery, which writes the
 * view's exported bitmap to MediaStore on a background thread.
 */
package com.talrator.edit.eraser

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.getDp2px
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.edit.R
import com.talrator.edit.databinding.ActivityEraserBinding
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ConfirmDialog
import com.calvafen.mogwlkj.vip.UnlockManager
import java.io.OutputStream

class EraserActivity : BaseBackActivity<ActivityEraserBinding, BaseViewModel>() {

    companion object{
        /**
         * Intent key for the image path that initData reads.
         */
        const val EXTRA_IMAGE_PATH = "extra_image_path"
    }

    override fun initView() {
        super.initView()
        // The save button is built in code. addRightView attaches it to the title bar, and its
        // taps arrive through onRightClick below.
        val tvSave = TextView(this)
        tvSave.text = "保存"
        tvSave.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )


        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.cornerRadius = 12.getDp2px().toFloat()
        background.setColor(Color.parseColor("#4F82FF"))
        tvSave.background = background


        // 設置內邊距，讓按鈕看起來有內容感
        tvSave.setPadding(8.getDp2px(), 4.getDp2px(), 8.getDp2px(), 4.getDp2px())

        tvSave.textSize = 12f
        tvSave.setTextColor(Color.WHITE)
        // A right tap shows the insert ad first. Saving and setSaved(true) only happen when
        // doUnlock invokes its callback.
        binding.titleBar.addListener(onRightClick = {
            AdUtils.instance.insertAdManager.show()
            UnlockManager.doUnlock(){
                saveToGallery()
                setSaved(true)
            }
        }, onLeftClick = {
            onBackPressed()
        })
        binding.titleBar.addRightView(tvSave)
        // The range is 1 to 100 with a starting progress of 30, so the brush begins 30dp wide.
        binding.brushSeekBar.setRange(1, 100)
        binding.brushSeekBar.setProgress(30)
        binding.brushSeekBar.setOnProgressChanged { value, _ ->
            // value 是 1~100 之間的數字，代表 dp 寬度
            binding.ipvImage.setPaintWidthDp(value)
        }

        // 初始化時同步一下（確保預設值生效）
        binding.ipvImage.setPaintWidthDp(binding.brushSeekBar.getProgress())

        // 設定進入畫筆模式
        binding.ipvImage.setPaintMode(true)
        AdUtils.instance.insertAdManager.show()
    }

    override fun initData() {
        val path = intent.getStringExtra(EXTRA_IMAGE_PATH)
        // A null or empty path loads nothing, and the screen stays open with no image.
        if (path.isNullOrEmpty()) {
            return
        }

        // 使用 Glide 載入圖片為 Bitmap
        Glide.with(this)
            .asBitmap()
            .load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // 圖片準備好了，設定給 CustomImageView
                    binding.ipvImage.setImage(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // 不需要特別處理
                }
            })
    }

    override fun initClick() {
        // Each branch turns one mode off before turning the other on, so paint and compare are
        // never enabled together; any other id disables both.
        binding.rgFuncGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbPaint -> {
                    binding.ipvImage.setCompareMode(false)

                    binding.ipvImage.setPaintMode(true)
                }
                R.id.rbOriginal -> {
                    binding.ipvImage.setPaintMode(false)
                    binding.ipvImage.setCompareMode(true)
                }

                else -> {
                    binding.ipvImage.setPaintMode(false)
                    binding.ipvImage.setCompareMode(false)
                }
            }
        }

        // Holding Original shows the unedited image only while pressed: DOWN enables it, and UP or
        // CANCEL restores the edited view.
        binding.rbOriginal.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    binding.ipvImage.setShowOriginal(true)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    binding.ipvImage.setShowOriginal(false)
                }
            }
            // 回傳 false 讓按鈕的選中狀態可以正常更新
            // 回傳 true 會攔截所有事件，導致按鈕視覺上永遠無法被顯示為選中狀態
            false
        }
        binding.ivBacktrack.onClick { binding.ipvImage.undo() }
        binding.ivNext.onClick { binding.ipvImage.redo() }
        binding.ivReset.onClick { // 重置按鈕
            val dialog = ConfirmDialog.newInstance("重置到初始状态","重置后无法恢复，确定要重置吗？","重置","取消")
            dialog.onCancelClick = {
                binding.ipvImage.clearMask()
            }
            dialog.showSafe("")
        }
    }
    /**
     * A null export stops here with a toast and starts no thread.
     */
    fun saveToGallery() {
        val bitmap = binding.ipvImage.exportBitmap()
        if (bitmap == null) {
            showToast("图片不存在")
            return
        }

        // 背景執行，避免阻塞主線程
        Thread {
            // runCatching turns any thrown exception, including the two explicit ones below, into
            // a failed result, so the thread does not crash and the toast reports failure.
            val result = runCatching {
                // The millisecond timestamp gives saves made in different milliseconds different
                // names, for example IMG_1000.jpg and IMG_1001.jpg.
                val fileName = "IMG_${System.currentTimeMillis()}.jpg"
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    // RELATIVE_PATH exists only from API 29 (Q). On older versions the row is
                    // inserted without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }
                }

                // A null URI means no row was created, so this throws instead of writing.
                val uri = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                ) ?: throw Exception("Failed to insert image media")

                // use closes the stream once compress returns; a null stream skips the write and
                // throws.
                contentResolver.openOutputStream(uri)?.use { out: OutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
                } ?: throw Exception("Failed to open output stream")
            }

            // The bitmap is recycled after the write, whether it succeeded or failed, so it must
            // not be drawn or reused afterwards.
            if (!bitmap.isRecycled) bitmap.recycle()

            // Toasts need the main thread, so the result is posted back there.
            runOnUiThread {
                showToast(if (result.isSuccess) "保存成功" else "保存失败")
            }
        }.start()
    }
}
