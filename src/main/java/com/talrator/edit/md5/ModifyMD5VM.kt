/*
 * Makes a copy of a video with 64 random bytes appended so that its MD5 differs from the source,
 * hashes both files, and can export the copy to the device's Movies collection. initAndGenerate
 * records the source path, copies content URIs into a cache file, writes the modified copy, hashes
 * both and posts the pairs to md5List; regenerateNewMd5 repeats this with fresh random bytes.
 * saveToGallery streams whatever modifiedFilePath holds into a new MediaStore entry and reports
 * through exportState. A generation counter decides which run may clear the generating flag, and
 * onCleared deletes the cache files.
 */
package com.talrator.edit.md5

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.base.BaseApplication
import com.talrator.common.base.BaseViewModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ModifyMD5VM : BaseViewModel() {

    companion object {
        private const val TAG = "ModifyMD5VM"
        private const val TEMP_PREFIX = "modify_md5_"
    }

    /**
     * A successful run posts two pairs, key 0 with the new hash and key 2 with the original. A
     * failed first run posts only key 2, with either the original hash or an error text.
     */
    private val _md5List = MutableLiveData<List<Pair<Int, String>>>()
    val md5List: LiveData<List<Pair<Int, String>>> = _md5List

    private val _exportState = MutableLiveData<ExportState>()
    val exportState: LiveData<ExportState> = _exportState

    private val _generating = MutableLiveData<Boolean>()
    val generating: LiveData<Boolean> = _generating

    private val _generatedPath = MutableLiveData<String>()
    val generatedPath: LiveData<String> = _generatedPath

    /**
     * Stays empty until the source has been hashed; the failure branch of initAndGenerate uses
     * that emptiness to pick its fallback text.
     */
    private var originalMd5: String = ""

    private var newMd5: String = ""

    /**
     * Cache path of the current modified copy and the file that saveToGallery exports. A
     * regeneration deletes the old copy and replaces this path.
     */
    private var modifiedFilePath: String? = null

    private var originalFilePath: String? = null

    private var originalTempFile: File? = null

    private var generateJob: Job? = null

    // Only the latest generation run may reset the generating flag
    private var generateGeneration: Int = 0

    private var exportJob: Job? = null

    fun initAndGenerate(path: String) {
        originalFilePath = path
        generateJob?.cancel()
        // Cancellation is cooperative, so the old job may still reach its finally block. Example:
        // run A gets 1 and is cancelled, then run B gets 2; A sees 2 != 1 and leaves B's true flag
        // alone.
        val gen = ++generateGeneration
        generateJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                _generating.postValue(true)

                originalMd5 = calculateMd5(path)

                // The isActive lambda is checked between buffers; a cancelled copy throws
                // CancellationException, which the catch rethrows.
                val result = generateNewFile(path) { isActive }
                newMd5 = calculateMd5(result.absolutePath)
                modifiedFilePath = result.absolutePath

                val list = listOf(
                    0 to newMd5,
                    2 to originalMd5
                )
                _md5List.postValue(list)
                Log.i(TAG, "进入生成完成: 旧=$originalMd5, 新=$newMd5")
            } catch (e: Exception) {
                // Rethrown so coroutine cancellation propagates instead of posting a failure list;
                // finally still runs.
                if (e is CancellationException) throw e
                Log.e(TAG, "生成 MD5 失败: ${e.message}", e)
                val fallback = if (originalMd5.isEmpty()) "计算失败" else originalMd5
                _md5List.postValue(listOf(2 to fallback))
            } finally {
                if (gen == generateGeneration) {
                    _generating.postValue(false)
                }
            }
        }
    }

    fun regenerateNewMd5() {
        // Returns while a run is flagged as generating, or before initAndGenerate has stored a
        // source path.
        if (_generating.value == true) return
        val src = originalFilePath ?: return
        generateJob?.cancel()
        val gen = ++generateGeneration
        generateJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                _generating.postValue(true)
                val result = generateNewFile(src) { isActive }
                newMd5 = calculateMd5(result.absolutePath)
                // The previous copy is deleted only after the new one has been written and hashed,
                // so a failure leaves modifiedFilePath pointing at an existing file.
                modifiedFilePath?.let { runCatching { File(it).delete() } }
                modifiedFilePath = result.absolutePath
                _md5List.postValue(listOf(0 to newMd5, 2 to originalMd5))
                // Only regeneration posts generatedPath; the first run does not.
                _generatedPath.postValue(result.absolutePath)
                Log.i(TAG, "随机换新完成: 新=$newMd5")
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e(TAG, "重新生成 MD5 失败: ${e.message}", e)
            } finally {
                if (gen == generateGeneration) {
                    _generating.postValue(false)
                }
            }
        }
    }

    /**
     * Failures are posted synchronously with setValue, so this must be called on the main thread.
     */
    fun saveToGallery() {
        if (_generating.value == true) {
            _exportState.value = ExportState.Failed("正在生成新MD5，请稍候")
            return
        }
        val path = modifiedFilePath
            ?: run {
                _exportState.value = ExportState.Failed("视频还未准备好")
                return
            }
        exportJob?.cancel()
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            val resolver = BaseApplication.context.contentResolver
            var outputUri: Uri? = null
            try {
                // Progress is fixed at 50 before copying; there are no intermediate updates.
                _exportState.postValue(ExportState.Progress(50))
                // The entry is created before the source file is checked, so a missing file still
                // reaches the catch, which deletes the entry.
                val uri = createOutputUri()
                outputUri = uri
                val file = File(path)
                if (!file.exists()) throw Exception("无法读取修改后的视频")

                val output = resolver.openOutputStream(uri) ?: throw Exception("无法写入相册")
                val input = FileInputStream(file)
                val buf = ByteArray(65536)
                output.use { out ->
                    input.use { inp ->
                        while (true) {
                            // Checked once per 64 KiB chunk.
                            if (!isActive) {
                                // Cancelled: drop the partially written gallery entry
                                runCatching { out.flush() }
                                outputUri?.let { runCatching { resolver.delete(it, null, null) } }
                                // Leaves without posting a state; cancelExport posts the Failed
                                // state itself.
                                return@launch
                            }
                            val len = inp.read(buf)
                            if (len < 0) break
                            out.write(buf, 0, len)
                        }
                    }
                }
                _exportState.postValue(ExportState.Success(uri.toString()))
                Log.i(TAG, "saveToGallery 完成: $uri")
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e(TAG, "saveToGallery 失败: ${e.message}", e)
                // Removes the half-written or empty gallery entry before reporting the error.
                outputUri?.let { runCatching { resolver.delete(it, null, null) } }
                _exportState.postValue(ExportState.Failed(e.message ?: "保存失败"))
            }
        }
    }

    fun cancelExport() {
        exportJob?.cancel()
        // Posted even when no export is running.
        _exportState.postValue(ExportState.Failed("已取消"))
    }

    override fun onCleared() {
        super.onCleared()
        modifiedFilePath?.let { runCatching { File(it).delete() } }
        originalTempFile?.let { runCatching { it.delete() } }
    }

    private fun generateNewFile(path: String, isActiveCheck: () -> Boolean): File {
        val originalFile: File
        // Content URIs are copied to a real file first because the copy is read with
        // FileInputStream; the previous temp copy is deleted before being replaced.
        if (path.startsWith("content://")) {
            originalTempFile?.let { runCatching { it.delete() } }
            originalTempFile = copyToTemp(path)
            originalFile = originalTempFile!!
        } else {
            originalFile = File(path)
        }

        if (!originalFile.exists()) throw Exception("原始文件不存在")

        // Random bytes appended to the copy so its MD5 differs from the original
        val randomBytes = Random.nextBytes(64)

        // A name without an extension gets mp4.
        val ext = originalFile.extension.ifEmpty { "mp4" }
        val tempOutputFile = createTempFile(ext)
        val buffer = ByteArray(8192)
        var n: Int
        var cancelled = false

        FileInputStream(originalFile).use { originalInputStream ->
            FileOutputStream(tempOutputFile).use { newOutputStream ->
                while (originalInputStream.read(buffer).also { n = it } != -1 && isActiveCheck()) {
                    newOutputStream.write(buffer, 0, n)
                }
                // Checked again so that random bytes are appended only after a complete copy.
                // Example: a 1,000,000-byte video becomes 1,000,064 bytes.
                if (!isActiveCheck()) {
                    cancelled = true
                } else {
                    newOutputStream.write(randomBytes)
                }
            }
        }

        // Done after both use blocks so the streams are closed before the partial file is deleted.
        if (cancelled) {
            tempOutputFile.delete()
            throw CancellationException("生成已取消")
        }

        return tempOutputFile
    }

    private fun calculateMd5(path: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        // Both URI schemes go through the content resolver; anything else is treated as a plain
        // file path.
        val inputStream: InputStream = if (path.startsWith("content://") || path.startsWith("file://")) {
            BaseApplication.context.contentResolver.openInputStream(Uri.parse(path))
        } else {
            FileInputStream(path)
        } ?: throw Exception("无法读取文件")

        inputStream.use { input ->
            val buffer = ByteArray(8192)
            var n: Int
            while (input.read(buffer).also { n = it } != -1) {
                md5.update(buffer, 0, n)
            }
        }

        val md5Bytes = md5.digest()
        // Each byte becomes two lowercase hex digits, so the 16-byte digest gives 32 characters.
        return md5Bytes.joinToString("") { "%02x".format(it) }
    }

    private fun copyToTemp(uri: String): File {
        val resolver = BaseApplication.context.contentResolver
        var ext = "mp4"
        // Query errors are ignored and the extension stays mp4. Example: "clip.MOV" gives "mov";
        // ".hidden" or "noext" keep mp4 because idx > 0 is required.
        runCatching {
            resolver.query(Uri.parse(uri), arrayOf(MediaStore.Video.Media.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val name = cursor.getString(0) ?: ""
                    val idx = name.lastIndexOf('.')
                    if (idx > 0) ext = name.substring(idx + 1).lowercase()
                }
            }
        }
        // Prefers the external cache and falls back to internal cache storage.
        val tempDir = BaseApplication.context.externalCacheDir ?: BaseApplication.context.cacheDir
        val temp = File(tempDir, "${TEMP_PREFIX}orig_${System.currentTimeMillis()}.$ext")
        val stream = resolver.openInputStream(Uri.parse(uri)) ?: throw Exception("无法读取原始视频")
        stream.use { input ->
            temp.outputStream().use { output -> input.copyTo(output, 8192) }
        }
        return temp
    }

    private fun createTempFile(ext: String = "mp4"): File {
        val dir = BaseApplication.context.externalCacheDir ?: BaseApplication.context.cacheDir
        if (!dir.exists()) dir.mkdirs()
        return File(dir, "${TEMP_PREFIX}${System.currentTimeMillis()}.$ext")
    }

    private fun createOutputUri(): Uri {
        // Always named .mp4 with video/mp4, whatever the source extension was.
        val fileName = "MODIFY_MD5_${System.currentTimeMillis()}.mp4"
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            // From Android Q the entry is placed through RELATIVE_PATH; older versions set the
            // absolute DATA path under the public Movies directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                put(MediaStore.Video.Media.DATA, File(dir, fileName).absolutePath)
            }
        }
        // A null insert result becomes an exception, which the export catch turns into a Failed
        // state.
        return BaseApplication.context.contentResolver.insert(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            values
        ) ?: throw Exception("创建相册视频条目失败")
    }
}
