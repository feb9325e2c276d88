package com.talrator.common.base

import androidx.lifecycle.ViewModel
import com.kongzue.dialogx.dialogs.WaitDialog

open class BaseViewModel : ViewModel() {

    /**
     * Shows and hides the app-wide waiting dialog, so it works for any screen that holds this
     * model, not only the one whose viewModel it is.
     */
    val loadingHost: LoadingHost = LoadingHost

    object LoadingHost {
        fun showLoading() {
            WaitDialog.show("加载中...")
        }

        fun hideLoading() {
            WaitDialog.dismiss()
        }
    }
}
