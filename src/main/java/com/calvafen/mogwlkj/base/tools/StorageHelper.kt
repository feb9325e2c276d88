/*
 * Saves remote images and videos into the device's shared media collections. Each public suspend
 * function runs on the IO dispatcher and first inserts an empty MediaStore row with a timestamped
 * display name and a MIME type. It then streams the HTTP response into that row's URI through
 * downloadToUri. A non-positive byte count deletes the row, shows a toast and returns a failed
 * Result. Exceptions thrown outside the copy also become a failed Result.
 */
package com.calvafen.mogwlkj.base.tools

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.talrator.common.base.BaseApplication
import com.talrator.common.ext.showToast
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object StorageHelper {

    /** Downloads a normal source URL (image). No extra headers. */
    suspend fun downloadToGallery(
        context: Context = BaseApplication.context,
        url: String,
    ): Result<Pair<Uri, Long>> = withContext(Dispatchers.IO) {
        try {
            // The name is only time-stamped and always ends in .jpg, and the stored MIME type is
            // fixed to image/jpeg whatever the server actually returns.
            val savedFileName = "IMG_${System.currentTimeMillis()}.jpg"
            val uri = insertImageMedia(context, savedFileName)
                ?: return@withContext Result.failure(Exception("Failed to insert image media"))
            val fileSize = downloadToUri(url, uri, context, null)
            // Zero bytes counts as failure too; the delete below removes the empty row so no blank
            // entry stays in the gallery.
            if (fileSize > 0) return@withContext Result.success(uri to fileSize)
            context.contentResolver.delete(uri, null, null)
            showToast("下载图片失败")
            Result.failure(Exception("Failed to download image"))
        } catch (e: Exception) {
            // Only failures from inserting or deleting land here, because downloadToUri catches
            // its own exceptions and returns -1.
            Result.failure(e)
        }
    }


    /** Downloads [url] to the public gallery, along with the file size in bytes */
    suspend fun downloadVideoToGallery(
        context: Context = BaseApplication.context,
        url: String,
        headers: Map<String, String>? = null,
    ): Result<Pair<Uri, Long>> = withContext(Dispatchers.IO) {
        try {
            val displayName = buildVideoFileName(url)
            val uri = insertVideoMedia(context, displayName)
                ?: return@withContext Result.failure(Exception("Failed to insert video media"))
            val fileSize = downloadToUri(url, uri, context, headers)
            if (fileSize > 0) return@withContext Result.success(uri to fileSize)
            context.contentResolver.delete(uri, null, null)
            showToast("下载视频失败")
            Result.failure(Exception("Failed to download video"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** Builds the on-disk display name from the source URL's path extension, falling back to mp4. */
    private fun buildVideoFileName(url: String): String {
        val ext = runCatching { URL(url).path }.getOrDefault("")
            .substringAfterLast('.', "")
            .lowercase()
            .takeIf { it.length in 2..5 }
            ?: "mp4"
        return "VID_${System.currentTimeMillis()}.$ext"
    }

    private fun insertVideoMedia(context: Context, savedFileName: String): Uri? {
        val saveContentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, savedFileName)
            put(MediaStore.MediaColumns.MIME_TYPE, guessVideoMimeType(savedFileName))
            // The RELATIVE_PATH column is only written from API 29 (Q) on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            }
        }
        return context.contentResolver.insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            saveContentValues
        )
    }

    private fun guessVideoMimeType(fileName: String): String {
        // Any extension not listed, including mp4 itself, maps to video/mp4; "VID_1.ts" gives
        // video/mp2t.
        return when (fileName.substringAfterLast('.', "").lowercase()) {
            "mkv" -> "video/x-matroska"
            "webm" -> "video/webm"
            "mov" -> "video/quicktime"
            "3gp" -> "video/3gpp"
            "ts" -> "video/mp2t"
            else -> "video/mp4"
        }
    }

    private fun insertImageMedia(context: Context, savedFileName: String): Uri? {
        val saveContentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, savedFileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        return context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            saveContentValues
        )
    }


    private suspend fun downloadToUri(
        url: String,
        uri: Uri,
        context: Context,
        headers: Map<String, String>?,
    ): Long {
        return withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Timeouts are in milliseconds: 15 s to connect and 30 s for each blocking read.
                connection.connectTimeout = 15000
                connection.readTimeout = 30000
                // Headers must be set before inputStream is touched, because that call connects,
                // and setting properties after connecting throws.
                headers?.forEach { (k, v) -> connection.setRequestProperty(k, v) }

                // For HTTP error statuses, HttpURLConnection throws here, so those cases end in
                // the catch and return -1.
                connection.inputStream.use { input ->
                    context.contentResolver.openOutputStream(uri)?.use { output ->
                        var total = 0L
                        // The response is copied in 8 KB chunks, and total sums the bytes actually
                        // written.
                        val buffer = ByteArray(8192)
                        var bytes = input.read(buffer)
                        while (bytes != -1) {
                            output.write(buffer, 0, bytes)
                            total += bytes
                            bytes = input.read(buffer)
                        }
                        // Returning from inside both use blocks closes the output and input
                        // streams before the size reaches the caller.
                        return@withContext total
                    }
                    // This is reached only when openOutputStream returns null for the URI.
                    return@withContext -1
                }
            } catch (e: Exception) {
                // Every failure collapses into -1, which both callers treat as a failed download.
                e.printStackTrace()
                return@withContext -1
            }
        }
    }
}
