/*
 * Halves second-stage progress and adds 50, so 0 posts 50, 37 posts 68, and 100 posts 100.
 */
package com.talrator.edit.recording

import com.talrator.edit.cutting.ExportState

/**
 * 第二阶段进度映射到总进度的后半段（50..100）。
 */
internal class ExportVideoProgressOffset(private val viewModel: VideoRecordingVM) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        viewModel._exportState.postValue(ExportState.Progress(progress / 2 + 50))
    }
}
