/*
 * Publishes the exception's message as the VM error, or a fixed text when the message is null.
 */
package com.talrator.edit.cutting

internal class ExtractFramesFailure(private val vm: CuttingDurationVM, private val e: Exception) {
    operator fun invoke() { vm._errorMsg.value = e.message ?: "提取帧失败" }
}
