/*
 * Lets the user submit a link for parsing, either typed into the input or taken from the clipboard
 * when the window regains focus, and opens the extract screen with the result. Both paths go
 * through UnlockManager.doUnlock(1) before calling resourceLinkParse on the view model. The view
 * model publishes the response on parseLD, and the observer consumes it and resets it so each
 * response navigates only once.
 */
package com.talrator.watermark.parse

import android.content.Intent
import com.talrator.common.base.BaseActivity
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.watermark.databinding.ActivityResourceParseBinding
import com.talrator.watermark.extract.ExtractActivity
import com.calvafen.mogwlkj.base.ui.showConfirmDialog
import com.calvafen.mogwlkj.vip.UnlockManager

class ResourceParseActivity : BaseActivity<ActivityResourceParseBinding, ResourceParseVM>() {

    /**
     * Last clipboard link offered, so that regaining focus with unchanged clipboard content shows
     * no second dialog.
     */
    private var clipUrl = ""

    override fun initView() {

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Android allows clipboard reads only while the app has focus, so the check runs when
        // focus returns rather than in initView.
        if (hasFocus) {

            viewModel.extractFromClipboard { url ->

                // 同一链接只提示一次
                if (url == clipUrl) return@extractFromClipboard
                clipUrl = url

                showConfirmDialog(
                    "要提取剪切板中的链接吗?", url, "", ""
                ) {
                    UnlockManager.doUnlock(1) {
                        viewModel.resourceLinkParse(url)
                    }
                }
            }
        }
    }

    override fun initClick() {
        binding.run {
            tvGet.onClick {
                // Trimming makes whitespace-only input fall into the empty-input toast.
                val url = etInput.text.toString().trim()

                if (url.isEmpty()) {
                    showToast("请输入链接地址")
                    return@onClick
                }

                UnlockManager.doUnlock(1) {
                    viewModel.resourceLinkParse(url)
                }
            }
        }
    }

    override fun initObserver() {
        viewModel.parseLD.observe(this) {
            // A result opens the extract screen once; the view model keeps it across a recreate.
            it ?: return@observe
            // Resetting to null fires the observer once more, and the null guard above ignores
            // that call.
            viewModel.parseLD.value = null
            val intent = Intent(this, ExtractActivity::class.java)
            intent.putExtra("parseData", it)
            startActivity(intent)
        }
    }
}
