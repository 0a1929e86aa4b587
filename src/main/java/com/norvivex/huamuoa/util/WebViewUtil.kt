package com.norvivex.huamuoa.util

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient

object WebViewUtil {
    /** Runs the page's scripts and keeps its links inside the view. */
    @SuppressLint("SetJavaScriptEnabled")
    fun initSettings(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
    }
}
