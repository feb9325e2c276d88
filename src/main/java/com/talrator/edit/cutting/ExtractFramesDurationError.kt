/*
 * Sets the VM's error message to a fixed duration-read failure text.
 */
package com.talrator.edit.cutting

internal class ExtractFramesDurationError(private val vm: CuttingDurationVM) {
    operator fun invoke() { vm._errorMsg.value = "无法读取视频时长" }
}
