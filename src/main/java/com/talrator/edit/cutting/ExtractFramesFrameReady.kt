/*
 * Publishes one FrameData, pairing the frame index with its bitmap, as the VM's frame value.
 */
package com.talrator.edit.cutting

import android.graphics.Bitmap

internal class ExtractFramesFrameReady(
    private val vm: CuttingDurationVM,
    private val index: Int,
    private val scaled: Bitmap,
) {
    operator fun invoke() { vm._frameData.value = FrameData(index, scaled) }
}
