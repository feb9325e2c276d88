/*
 * Appends the segment, publishes a toList() copy rather than the mutable list itself, and logs the
 * added segment.
 */
package com.talrator.edit.recording

import android.util.Log

/**
 * 加入 `segments` 并刷新 `_recordSegments`。
 */
internal suspend fun startRecordingAddSegment(viewModel: VideoRecordingVM, segment: RecordSegment) {
    viewModel.segments.add(segment)
    viewModel._recordSegments.setValue(viewModel.segments.toList())
    Log.i("VideoRecordingVM", "新增录音段: $segment")
}
