/*
 * Builds a two-button confirmation dialog from four texts and adds showConfirmDialog as a one-call
 * helper. newInstance puts the texts in the fragment arguments, and initData reads them back into
 * the views and wires both buttons. Callers set the callbacks as plain properties before showing,
 * and each button runs its callback and then dismisses the dialog.
 */
package com.calvafen.mogwlkj.base.ui

import androidx.core.os.bundleOf
import com.talrator.common.base.dialog.BaseDialogFragment
import com.talrator.common.ext.onClick
import com.calvafen.mogwlkj.base.databinding.DialogConfirmBinding

class ConfirmDialog : BaseDialogFragment<DialogConfirmBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(
            title: String,
            content: String,
            cancelText: String,
            confirmText: String,
        ): ConfirmDialog {
            return ConfirmDialog().apply {
                // The texts go in the arguments bundle, which the framework restores with the
                // fragment, and initData reads them back using these same keys.
                arguments = bundleOf(
                    "title" to title,
                    "content" to content,
                    "cancelText" to cancelText,
                    "confirmText" to confirmText,
                )
            }
        }
    }

    /**
     * Both callbacks default to empty lambdas, so a button with no handler set only dismisses the
     * dialog.
     */
    var onConfirmClick: () -> Unit = {}

    var onCancelClick: () -> Unit = {}

    override fun initData() {
        binding.tvTitle.text = arguments?.getString("title")
        binding.tvContent.text = arguments?.getString("content")
        binding.tvCancel.text = arguments?.getString("cancelText")
        binding.tvConfirm.text = arguments?.getString("confirmText")
        binding.tvCancel.onClick {
            onCancelClick()
            dismissSafe()
        }
        binding.tvConfirm.onClick {
            onConfirmClick()
            dismissSafe()
        }
    }
}

fun showConfirmDialog(
    title: String,
    content: String,
    cancelText: String,
    confirmText: String,
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {},
) {
    ConfirmDialog.newInstance(title, content, cancelText, confirmText).apply {
        onConfirmClick = onConfirm
        onCancelClick = onCancel
        showSafe("ConfirmDialog")
    }
}
