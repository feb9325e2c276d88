/*
 * Holds a start and end time plus a wavPath string.
 */
package com.talrator.edit.recording

data class RecordSegment(
    val startMs: Long,
    val endMs: Long,
    val wavPath: String
) {
    /**
     * Recomputed on each read, with no check: 1000 to 3500 gives 2500.
     */
    val durationMs: Long get() = endMs - startMs
}
