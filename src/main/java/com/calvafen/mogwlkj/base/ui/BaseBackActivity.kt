/*
 * Makes the back button ask before leaving a screen whose file is unsaved. Subclasses report
 * saving through setSaved, and onBackPressed sends the default back action through
 * showEditExitDialog, which runs it at once when saved or otherwise hands it to a ConfirmDialog.
 */
package com.calvafen.mogwlkj.base.ui

import androidx.viewbinding.ViewBinding
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel

abstract class BaseBackActivity<VB : ViewBinding, VM : BaseViewModel> : BaseActivity<VB, VM>() {
    /**
     * 文件是否已保存，保存后才能直接退出
     */
    private var isSaved = false

    protected fun isSaved(): Boolean = isSaved

    fun setSaved(isSaved: Boolean) {
        this.isSaved = isSaved
    }

    override fun onBackPressed() {
        // The default back handling is passed as a lambda, so when unsaved it runs only on
        // confirm, and cancelling keeps the activity open.
        showEditExitDialog {
            super.onBackPressed()
        }
    }

    /**
     * 文件尚未保存显示退出提示
     */
    private fun showEditExitDialog(next: () -> Unit) {
        if (isSaved) {
            next()
            return
        }
        ConfirmDialog.newInstance("提示", "文件尚未保存，是否退出", "取消", "确定").apply {
            onConfirmClick = next
            showSafe("EditExitDialog")
        }
    }
}
