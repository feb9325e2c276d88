package com.talrator.common.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A title, a text, and 取消 / 确定; onConfirm runs on 确定.
 */
class PublicTextDialog(
    private val context: Context,
    private val title: String,
    private val content: String,
    private val onConfirm: () -> Unit,
) {
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> onConfirm() }
            .show()
    }
}
