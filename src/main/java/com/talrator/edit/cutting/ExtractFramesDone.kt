/*
 * Stores a success count and publishes it as the VM's extraction-done value when invoked.
 */
package com.talrator.edit.cutting

internal class ExtractFramesDone(private val vm: CuttingDurationVM, private val successCount: Int) {
    operator fun invoke() { vm._extractDone.value = successCount }
}
