/*
 * Shows a progress bar, a tip and a cancel button, and accepts updates before its view exists.
 * setTip and updateProgress always store values in the pending fields and write to the binding
 * only when view is non-null, and initData copies the pending values once the views are created.
 */
package com.calvafen.mogwlkj.base.ui

import com.talrator.common.base.dialog.BaseDialogFragment
import com.talrator.common.ext.onClick
import com.calvafen.mogwlkj.base.databinding.DialogProgressBinding

class ProgressDialog : BaseDialogFragment<DialogProgressBinding>() {
    // 待更新的进度和提示
    private var pendingProgress = 0
    private var pendingTip: String? = null
    var onCancel: (() -> Unit)? = null

    companion object {
        val instance by lazy { ProgressDialog() }
    }

    override fun initData() {
        // 同步缓存的状态（View 创建完成后执行）
        binding.progressBar.progress = pendingProgress
        pendingTip?.let { binding.tvTips.text = it }
        binding.tvCancel.onClick {
            onCancel?.invoke()
        }
    }

    fun setTip(tip: String) {
        pendingTip = tip
        if (view != null) {
            binding.tvTips.text = tip
        }
    }

    fun updateProgress(percent: Int) {
        // Input is clamped before caching, for example 130 becomes 100 and -5 becomes 0.
        val p = percent.coerceIn(0, 100)
        pendingProgress = p
        if (view != null) {
            binding.progressBar.progress = p
        }
    }
}
