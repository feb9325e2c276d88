/*
 * Holds a duration and publishes it as the VM's duration-ready value when invoked.
 */
package com.talrator.edit.cutting

internal class ExtractFramesDurationReady(private val vm: CuttingDurationVM, private val duration: Long) {
    operator fun invoke() { vm._durationReady.value = duration }
}
