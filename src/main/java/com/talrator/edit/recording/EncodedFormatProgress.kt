/*
 * Halves encoding progress with integer division, so 37 posts 18 and 100 posts 50.
 */
package com.talrator.edit.recording

import com.talrator.edit.cutting.ExportState

/**
 * 编码进度映射到总进度的前半段（0..50）。
 */
internal class EncodedFormatProgress(private val viewModel: VideoRecordingVM) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        viewModel._exportState.postValue(ExportState.Progress(progress / 2))
    }
}
