package com.talrator.watermark.custom

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.viewModelScope

import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.showToast

import java.io.FileNotFoundException

import kotlin.math.sqrt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomWatermarkVM : BaseViewModel() {

    /**
     * Watermark chosen by the UI; while it is null, saveToGallery only shows a toast.
     */
    var watermarkConfig: WatermarkConfig? = null
    /**
     * Displayed size of the source photo, filled by loadImageSize; both stay 0 until a header
     * decode succeeds.
     */
    var bitmapW = 0
    var bitmapH = 0

    /**
     * Decodes only the image header, so no pixel buffer is allocated; any failure leaves bitmapW
     * and bitmapH unchanged.
     */
    fun loadImageSize(imagePath: String) {
        if (imagePath.isEmpty()) return
        try {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            decodeBounds(imagePath, opts)
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                val orientation = readExifOrientation(imagePath)
                // These orientations swap the axes on display, so a 4000x3000 header with
                // ROTATE_90 gives bitmapW 3000 and bitmapH 4000.
                if (orientation.isQuarterRotated()) {
                    bitmapW = opts.outHeight
                    bitmapH = opts.outWidth
                } else {
                    bitmapW = opts.outWidth
                    bitmapH = opts.outHeight
                }
            }
        } catch (_: Exception) {}
    }

    /** 在后台线程将文字水印渲染到原图上，通过回调返回带水印的 Bitmap */
    fun renderTextWatermarkToBitmap(
        imagePath: String,
        text: String,
        textColor: Int,
        textOpacity: Int,
        fontSize: Int,
        fontStyle: Int,
        isUnderline: Boolean,
        onResult: (Bitmap?) -> Unit
    ) {
        // The preview always uses the tiled full-image mode, so the 0.5 center ratios have no
        // effect on it.
        viewModelScope.launch(Dispatchers.IO) {
            val original = loadBitmap(imagePath)
            val result = original?.let {
                drawTextWatermarkOnBitmap(it, text, textColor, textOpacity, fontSize, fontStyle, isUnderline, true, 0.5f, 0.5f)
            }
            // The source can be recycled here because the drawing method returns a separate
            // bitmap; result is null when loading failed.
            original?.recycle()
            withContext(Dispatchers.Main) { onResult(result) }
        }
    }

    fun saveToGallery(imagePath: String) {
        val config = watermarkConfig
        if (config == null) {
            showToast("请先添加水印")
            return
        }
        // An empty text or an empty image path stops the save without a toast.
        if (config.type == CustomWatermarkVM.TYPE_TEXT && config.text.isEmpty()) return
        if (config.type == CustomWatermarkVM.TYPE_IMAGE && config.imagePath.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            // config was read once before launch, so later changes to watermarkConfig do not
            // affect this save.
            val original = loadBitmap(imagePath) ?: run {
                withContext(Dispatchers.Main) { showToast("图片不存在") }
                return@launch
            }

            val watermarked = if (config.type == CustomWatermarkVM.TYPE_TEXT) {
                drawTextWatermarkOnBitmap(
                    original, config.text, config.textColor, config.textOpacity,
                    config.fontSize, config.fontStyle, config.isUnderline, config.isFullImage,
                    config.centerXRatio, config.centerYRatio
                )
            } else {
                // If the watermark image cannot be decoded, the result is null and the save-failed
                // toast follows; the watermark bitmap is recycled right after drawing.
                val wmBitmap = loadBitmap(config.imagePath)
                if (wmBitmap == null) null
                else drawImageWatermarkOnBitmap(original, wmBitmap, config.imageOpacity, config.imageSize, config.centerXRatio, config.centerYRatio).also { wmBitmap.recycle() }
            }
            original.recycle()

            if (watermarked == null) {
                withContext(Dispatchers.Main) { showToast("保存失败") }
                return@launch
            }

            // A failed insert or a null output stream throws inside runCatching, so success
            // becomes false instead of crashing the coroutine.
            val success = runCatching {
                val fileName = "IMG_${System.currentTimeMillis()}.jpg"
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    // RELATIVE_PATH exists only from API 29, so older versions insert the row
                    // without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }
                }
                val resolver = BaseApplication.context.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: throw Exception("Failed to insert image media")
                resolver.openOutputStream(uri)?.use { out ->
                    watermarked.compress(Bitmap.CompressFormat.JPEG, 95, out)
                } ?: throw Exception("Failed to open output stream")
            }.isSuccess
            // The watermarked bitmap is recycled whether or not the write succeeded.
            if (!watermarked.isRecycled) watermarked.recycle()

            withContext(Dispatchers.Main) {
                showToast(if (success) "保存成功，已存入相册" else "保存失败")
            }
        }
    }

    // ─── Drawing ─────────────────────────────────────────────────────────────────

    fun drawTextWatermarkOnBitmap(
        originalBitmap: Bitmap,
        text: String,
        textColor: Int,
        textOpacity: Int,
        fontSize: Int,
        fontStyle: Int,
        isUnderline: Boolean,
        isFullImage: Boolean,
        centerXRatio: Float,
        centerYRatio: Float
    ): Bitmap {
        // Drawing goes onto a new mutable copy, so the input is never modified; the caller still
        // owns originalBitmap and must recycle it.
        val result = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            // Setting alpha after color overrides the color's own alpha with textOpacity (0..255).
            alpha = textOpacity
            // The size scales with image width; fontSize 40 on a 4320-pixel-wide image gives a
            // textSize of 160.
            textSize = fontSize.toFloat() * originalBitmap.width / 1080f
            typeface = Typeface.DEFAULT
            // Bold and italic are simulated on the default typeface, with fake bold and a negative
            // skew.
            isFakeBoldText = (fontStyle and Typeface.BOLD) != 0
            textSkewX = if ((fontStyle and Typeface.ITALIC) != 0) -0.25f else 0f
            isUnderlineText = isUnderline
        }

        val textW = paint.measureText(text)
        val textH = paint.textSize
        // In tiled mode the grid spans -diag/2 to diag on both axes, so the canvas rotated about
        // its center still fills every corner. With textSize 40 the rows step 120 px (text height
        // plus a gap of twice that); on a 1080x1920 image the diagonal is about 2203, giving about
        // 28 rows.
        if (isFullImage) {
            val gap = textH * 2
            val padX = gap
            val padY = gap
            val w = originalBitmap.width.toFloat()
            val h = originalBitmap.height.toFloat()
            val diag = sqrt(w * w + h * h)
            // save and restore bracket the 30-degree rotation so it applies only to the tiled
            // text.
            canvas.save()
            canvas.rotate(30f, w / 2f, h / 2f)
            var y = -diag / 2f + textH
            while (y < diag) {
                var x = -diag / 2f
                while (x < diag) {
                    canvas.drawText(text, x, y, paint)
                    x += textW + padX
                }
                y += textH + padY
            }
            canvas.restore()
        } else {
            // The ratios are clamped to 0..1 and then turned into a pixel center.
            val cx = originalBitmap.width * centerXRatio.coerceIn(0f, 1f)
            val cy = originalBitmap.height * centerYRatio.coerceIn(0f, 1f)
            // Keeps the text inside the image horizontally; text wider than the image starts at 0.
            val left = clamp(cx - textW / 2f, 0f, originalBitmap.width - textW)
            // ascent is negative, so subtracting half of ascent plus descent centers the glyph box
            // on cy; the clamp keeps the top at or below 0 and the bottom within the height.
            val baseline = clamp(
                cy - (paint.ascent() + paint.descent()) / 2f,
                -paint.ascent(),
                originalBitmap.height - paint.descent()
            )
            canvas.drawText(text, left, baseline, paint)
        }
        return result
    }

    fun drawImageWatermarkOnBitmap(
        originalBitmap: Bitmap,
        watermarkBitmap: Bitmap,
        imageOpacity: Int,
        imageSize: Int,
        centerXRatio: Float,
        centerYRatio: Float
    ): Bitmap {
        val result = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)

        // The watermark's longer side becomes imageSize scaled by width/1080; imageSize 200 on a
        // 2160-wide photo gives 400 px, so an 800x400 logo is drawn at 400x200.
        val baseSize = imageSize.toFloat() * originalBitmap.width / 1080f
        val ratio = baseSize / maxOf(watermarkBitmap.width, watermarkBitmap.height)
        // A minimum of 1 keeps createScaledBitmap from receiving a zero dimension for very thin
        // watermarks.
        val dw = (watermarkBitmap.width * ratio).toInt().coerceAtLeast(1)
        val dh = (watermarkBitmap.height * ratio).toInt().coerceAtLeast(1)

        val scaled = Bitmap.createScaledBitmap(watermarkBitmap, dw, dh, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { alpha = imageOpacity }
        val cx = originalBitmap.width * centerXRatio.coerceIn(0f, 1f)
        val cy = originalBitmap.height * centerYRatio.coerceIn(0f, 1f)
        // Clamped so the watermark stays inside the photo; an oversized one is pinned to the left
        // or top edge.
        val left = clamp(cx - dw / 2f, 0f, (originalBitmap.width - dw).toFloat())
        val top = clamp(cy - dh / 2f, 0f, (originalBitmap.height - dh).toFloat())
        canvas.drawBitmap(scaled, left, top, paint)
        // Only the scaled copy is released here; watermarkBitmap stays with the caller.
        scaled.recycle()
        return result
    }

    // ─── Bitmap loading with EXIF correction ─────────────────────────────────────

    fun loadBitmap(path: String): Bitmap? {
        // URI strings are read through the content resolver and anything else is read as a file
        // path; an exception or a failed decode returns null.
        val raw = try {
            when {
                path.startsWith("content://") || path.startsWith("file://") -> {
                    val uri = Uri.parse(path)
                    BaseApplication.context.contentResolver.openInputStream(uri)?.use { input ->
                        BitmapFactory.decodeStream(input)
                    }
                }
                else -> BitmapFactory.decodeFile(path)
            }
        } catch (_: Exception) { return null } ?: return null
        // A failure while correcting orientation yields null rather than the unrotated bitmap.
        return try {
            applyExifOrientation(raw, path)
        } catch (_: Exception) { null }
    }

    /**
     * Returns the input unchanged for normal or unknown orientations. Otherwise it returns a
     * transformed copy and recycles the input, and if the transform throws it falls back to the
     * input.
     */
    private fun applyExifOrientation(bitmap: Bitmap, path: String): Bitmap {
        val orientation = readExifOrientation(path)
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            // Transpose is a 90-degree rotation then a horizontal mirror; transverse uses 270
            // degrees then the same mirror.
            ExifInterface.ORIENTATION_TRANSPOSE -> { matrix.setRotate(90f); matrix.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_TRANSVERSE -> { matrix.setRotate(270f); matrix.postScale(-1f, 1f) }
            else -> return bitmap
        }
        return try {
            // A rotation matrix makes createBitmap use the rotated bounds, so 90 and 270 degrees
            // swap width and height.
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true).also {
                if (it !== bitmap && !bitmap.isRecycled) bitmap.recycle()
            }
        } catch (_: Exception) { bitmap }
    }

    /**
     * Content URIs are read from a stream, file URIs through their path part, and others as plain
     * paths; a missing tag or any exception gives ORIENTATION_NORMAL.
     */
    private fun readExifOrientation(path: String): Int {
        return try {
            val exif = when {
                path.startsWith("content://") -> BaseApplication.context.contentResolver
                    .openInputStream(Uri.parse(path))?.use { ExifInterface(it) }
                path.startsWith("file://") -> {
                    val filePath = Uri.parse(path).path
                    filePath?.let { ExifInterface(it) }
                }
                else -> ExifInterface(path)
            }
            exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                ?: ExifInterface.ORIENTATION_NORMAL
        } catch (_: Exception) { ExifInterface.ORIENTATION_NORMAL }
    }

    /**
     * True for the orientations whose displayed width and height are swapped.
     */
    private fun Int.isQuarterRotated() = this == ExifInterface.ORIENTATION_ROTATE_90
            || this == ExifInterface.ORIENTATION_ROTATE_270
            || this == ExifInterface.ORIENTATION_TRANSPOSE
            || this == ExifInterface.ORIENTATION_TRANSVERSE

    /**
     * Writes outWidth and outHeight into opts without decoding pixels; a null stream leaves them
     * non-positive, so loadImageSize keeps its old values.
     */
    @Throws(FileNotFoundException::class)
    private fun decodeBounds(path: String, opts: BitmapFactory.Options) {
        when {
            path.startsWith("content://") || path.startsWith("file://") -> {
                val uri = Uri.parse(path)
                BaseApplication.context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
            }
            else -> BitmapFactory.decodeFile(path, opts)
        }
    }

    /**
     * When the range is empty or inverted, as with content larger than the image, it returns min;
     * coerceIn would throw when min exceeds max.
     */
    private fun clamp(value: Float, min: Float, max: Float) = if (min >= max) min else value.coerceIn(min, max)

    /**
     * The values that watermarkConfig.type is compared against when choosing text or image
     * drawing.
     */
    companion object {
        const val TYPE_TEXT = "text"
        const val TYPE_IMAGE = "image"
    }
}
