/*
 * Shows the tips layout as a dialog whose confirm view just dismisses it.
 */
package com.talrator.edit.md5

import com.talrator.common.base.dialog.BaseDialogFragment
import com.talrator.common.ext.onClick
import com.talrator.edit.databinding.DialogModifyMd5TipsBinding

class ModifyMD5TipsDialog : BaseDialogFragment<DialogModifyMd5TipsBinding>() {
    override fun initData() {
        binding.tvConfirm.onClick {
            dismissSafe()
        }
    }

}
