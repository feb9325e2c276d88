/*
 * Pairs each frame bitmap with its index in one RecordFrameData before publishing it.
 */
package com.talrator.edit.recording

import android.graphics.Bitmap

/**
 * 将提取到的帧发布到 `_frameData`。
 */
internal suspend fun extractFramesSetFrame(viewModel: VideoRecordingVM, index: Int, bitmap: Bitmap) {
    viewModel._frameData.setValue(RecordFrameData(index, bitmap))
}
