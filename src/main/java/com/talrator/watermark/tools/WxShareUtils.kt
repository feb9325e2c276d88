/*
 * Shares web pages and images to WeChat through one cached IWXAPI instance. Each share first
 * checks that WeChat is installed, then downloads any media on the IO dispatcher, shrinks it if
 * needed, and builds and sends the SendMessageToWX request on the Main dispatcher. Exceptions from
 * downloading or sending are caught and returned as Result.failure rather than thrown, so callers
 * only inspect the Result.
 */
package com.talrator.watermark.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.talrator.common.util.AppConfig
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 微信分享工具类。
 */
object WxShareUtils {

    /**
     * Created on the first api call and reused by every later call, including the install check.
     */
    private var mWxApi: IWXAPI? = null

    /**
     * Passes the application context so the cached instance does not keep an Activity alive.
     */
    internal fun api(context: Context): IWXAPI {
        return mWxApi ?: WXAPIFactory.createWXAPI(
            context.applicationContext,
            AppConfig.WECHAT_APP_ID,
            true
        ).also { mWxApi = it }
    }

    fun isWxInstalled(context: Context): Boolean = api(context).isWXAppInstalled

    // ── URL 分享 ──

    /** 分享网页到微信（默认好友会话）。 */
    suspend fun shareWebUrl(
        context: Context,
        webUrl: String,
        title: String = "",
        description: String = "",
        thumbUrl: String? = null,
        scene: Int = SendMessageToWX.Req.WXSceneSession,
    ): Result<Unit> {
        // Fails before any network work, so nothing is downloaded when WeChat is missing.
        if (!isWxInstalled(context)) return Result.failure(Exception("未检测到微信，请先安装微信"))
        return try {
            // A failed thumbnail download yields null rather than an exception, so the page is
            // still shared, just without a thumbnail.
            val thumbBytes = thumbUrl?.let { withContext(Dispatchers.IO) { downloadThumbData(it) } }

            withContext(Dispatchers.Main) {
                val mediaObj = WXWebpageObject().apply { webpageUrl = webUrl }
                val msg = WXMediaMessage().apply {
                    mediaObject = mediaObj
                    // Caps the title at 512 characters and the description at 1024.
                    this.title = title.take(512)
                    this.description = description.take(1024)
                    // An empty array is treated like no thumbnail and leaves thumbData unset.
                    thumbBytes?.takeIf { it.isNotEmpty() }?.let { thumbData = it }
                }
                val req = SendMessageToWX.Req().apply {
                    // The millisecond timestamp keeps transaction tags distinct between shares.
                    transaction = "webpage_${System.currentTimeMillis()}"
                    message = msg
                    this.scene = scene
                }
                val ok = api(context).sendReq(req)
                // A rejected request becomes an exception so the catch below turns it into
                // Result.failure.
                if (!ok) throw IllegalStateException("发送分享请求失败")
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** 分享图片到微信（默认好友会话）。 */
    suspend fun shareImage(
        context: Context,
        imageUrl: String,
        scene: Int = SendMessageToWX.Req.WXSceneSession,
    ): Result<Unit> {
        if (!isWxInstalled(context)) return Result.failure(Exception("未检测到微信，请先安装微信"))
        return try {
            // Download errors are not swallowed here; they propagate to the catch and fail the
            // share.
            var imageBytes = withContext(Dispatchers.IO) { downloadBytes(imageUrl) }
            // Only images over 10 MiB are recompressed; for example, a 12 MiB download goes
            // through compressImage, while a 3 MiB one is sent as is.
            if (imageBytes.size > MAX_IMAGE_SIZE) {
                imageBytes = withContext(Dispatchers.IO) { compressImage(imageBytes) }
            }

            withContext(Dispatchers.Main) {
                val imageObj = WXImageObject().apply { this.imageData = imageBytes }
                val msg = WXMediaMessage().apply { mediaObject = imageObj }
                val req = SendMessageToWX.Req().apply {
                    transaction = "img_${System.currentTimeMillis()}"
                    message = msg
                    this.scene = scene
                }
                val ok = api(context).sendReq(req)
                if (!ok) throw IllegalStateException("发送分享请求失败")
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ── 图片下载 & 压缩 ──

    private fun openConnection(url: String) = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = 15_000
        readTimeout = 30_000
        setRequestProperty(
            "User-Agent",
            "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) " +
                    "Chrome/91.0.4472.120 Mobile Safari/537.36"
        )
    }

    private fun downloadBytes(url: String): ByteArray {
        val conn = openConnection(url)
        // Disconnects in finally, so the connection is released even when reading throws.
        return try { conn.inputStream.use { it.readBytes() } } finally { conn.disconnect() }
    }

    private fun downloadThumbData(url: String): ByteArray? {
        return try {
            val conn = openConnection(url)
            // Returns null when the stream cannot be decoded; the connection is already closed by
            // then.
            val original = try { conn.inputStream.use { BitmapFactory.decodeStream(it) } } finally { conn.disconnect() } ?: return null
            val scaled = scaleBitmap(original, THUMB_MAX_DIM)
            // Tries qualities 85, 75, 65, 55, 45, 35, 25 and 15, returning the first result that
            // fits in 32 KiB.
            for (q in 85 downTo 10 step 10) {
                val baos = ByteArrayOutputStream()
                scaled.compress(Bitmap.CompressFormat.JPEG, q, baos)
                if (baos.size() <= MAX_THUMB_SIZE) return baos.toByteArray()
            }
            // If no quality fits, halves each side and encodes at quality 60 without checking the
            // size again.
            val half = Bitmap.createScaledBitmap(scaled, scaled.width / 2, scaled.height / 2, true)
            ByteArrayOutputStream().use { baos ->
                half.compress(Bitmap.CompressFormat.JPEG, 60, baos)
                baos.toByteArray()
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun compressImage(data: ByteArray): ByteArray {
        // Data that cannot be decoded as a bitmap is returned unchanged.
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return data
        var scaled = scaleBitmap(bitmap, IMAGE_MAX_DIM)
        for (q in listOf(90, 80, 70, 60, 50)) {
            val baos = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, q, baos)
            if (baos.size() <= MAX_IMAGE_SIZE) return baos.toByteArray()
        }
        // If quality 50 is still too large, halves each side and encodes at quality 70 without
        // checking the size again.
        scaled = Bitmap.createScaledBitmap(scaled, scaled.width / 2, scaled.height / 2, true)
        return ByteArrayOutputStream().use { baos ->
            scaled.compress(Bitmap.CompressFormat.JPEG, 70, baos)
            baos.toByteArray()
        }
    }

    /**
     * Keeps the aspect ratio while capping the longer side; for example, 4000×3000 with maxDim
     * 2048 gives a ratio of 0.512 and a result of 2048×1536, while a bitmap already within the
     * limit is returned as the same object.
     */
    private fun scaleBitmap(bitmap: Bitmap, maxDim: Int): Bitmap {
        val maxSide = maxOf(bitmap.width, bitmap.height)
        if (maxSide <= maxDim) return bitmap
        val ratio = maxDim.toFloat() / maxSide
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * ratio).toInt(),
            (bitmap.height * ratio).toInt(),
            true,
        )
    }

    /**
     * Byte limits apply to the encoded output: 10 MiB for images and 32 KiB for thumbnails.
     * Dimension limits are in pixels.
     */
    private const val MAX_IMAGE_SIZE = 10 * 1024 * 1024
    private const val MAX_THUMB_SIZE = 32 * 1024
    private const val THUMB_MAX_DIM = 160
    private const val IMAGE_MAX_DIM = 2048
}
