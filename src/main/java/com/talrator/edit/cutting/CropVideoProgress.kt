/*
 * Posts each export percent to the VM's export state as ExportState.Progress.
 */
package com.talrator.edit.cutting

internal class CropVideoProgress(private val vm: CuttingDurationVM) : (Int) -> Unit {
    override operator fun invoke(percent: Int) { vm._exportState.postValue(ExportState.Progress(percent)) }
}
