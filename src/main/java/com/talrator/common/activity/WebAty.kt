/*
 * Runs inside BaseActivity's onCreate sequence: initView sets the title, enables JavaScript and
 * loads the page.
 */
package com.talrator.common.activity

import android.webkit.WebViewClient
import com.android.base.databinding.ActivityWebBinding
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
class WebAty : BaseActivity<ActivityWebBinding, BaseViewModel>() {

    override fun initView() {
        super.initView()
        // A missing extra gives an empty title instead of null.
        binding.layoutTitle.setTitle(intent.getStringExtra("title").orEmpty())
        binding.webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }
}
