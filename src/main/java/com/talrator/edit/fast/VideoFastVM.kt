/*
 * Exports a sped-up copy of a video in one coroutine on the IO dispatcher, publishing progress,
 * success or failure through exportState. The original audio is decoded, shrunk or stretched to
 * 1/speed of its frames at the same sample rate, and encoded to AAC into in-memory lists. Those
 * lists are then muxed with the copied video track, whose timestamps are divided by speed. For
 * example, speed 2 turns 441000 frames of 44.1 kHz audio (10 s) into 220500 frames (5 s).
 */
package com.talrator.edit.fast

import android.media.MediaCodec
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.talrator.common.base.BaseViewModel
import com.talrator.edit.cutting.createOutputUri
import com.talrator.edit.media.MediaHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 变速导出：视频轨样本时间戳除以倍速后重新封装，原声按倍速重采样后编码为 AAC。
 */
class VideoFastVM : BaseViewModel() {

    companion object {
        private const val TAG = "VideoFastVM"
    }

    private val _exportState = MutableLiveData<ExportState>()
    val exportState: LiveData<ExportState> = _exportState

    /**
     * The running export, kept so that a new export, cancelExport or onCleared can cancel it.
     */
    private var exportJob: Job? = null

    override fun onCleared() {
        exportJob?.cancel()
        super.onCleared()
    }

    fun cancelExport() {
        exportJob?.cancel()
        // The coroutine itself posts no second failure, because failExport rethrows the
        // CancellationException.
        _exportState.postValue(ExportState.Failed("已取消导出"))
    }

    fun exportVideo(path: String?, speed: Float) {
        if (path.isNullOrEmpty()) {
            _exportState.value = ExportState.Failed("视频路径为空")
            return
        }
        // Cancels any earlier export so that only one export writes to exportState at a time.
        exportJob?.cancel()
        exportJob = viewModelScope.launch(Dispatchers.IO) {
            // Stays null until the output entry exists, so a failure before that has nothing to
            // delete.
            var targetUri: Uri? = null
            try {
                // 音频：解码 → 按倍速重采样（时长变为 1/speed）→ AAC
                val samples = mutableListOf<ByteArray>()
                val infos = mutableListOf<MediaCodec.BufferInfo>()
                // When there is no audio track, audioFormat is null and samples stays empty, so
                // only video is muxed.
                val audioFormat = MediaHelper.decodeAudio(path) { isActive }?.let { pcm ->
                    val retimed = MediaHelper.resample(pcm, (pcm.frames / speed).toInt())
                    MediaHelper.encodeAac(retimed, samples, infos, { isActive }) {}
                }

                val uri = createOutputUri("FAST")
                targetUri = uri
                // The output is created only after the audio is encoded; ptsMapUs maps 4_000_000
                // µs at speed 2 to 2_000_000 µs.
                MediaHelper.muxWithVideoTrack(
                    path, uri, audioFormat, samples, infos,
                    ptsMapUs = { (it / speed).toLong() },
                    isActive = { isActive },
                ) { percent -> _exportState.postValue(ExportState.Progress(percent)) }

                // isActive is read after the mux, so an export cancelled mid-mux has its partial
                // entry deleted instead of being reported as a success.
                MediaHelper.finishExport(isActive, TAG, uri) { _exportState.postValue(ExportState.Success(it)) }
            } catch (e: Exception) {
                MediaHelper.failExport(e, TAG, targetUri) { _exportState.postValue(ExportState.Failed(it)) }
            }
        }
    }
}
