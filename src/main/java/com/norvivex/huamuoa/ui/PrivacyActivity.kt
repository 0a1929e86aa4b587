/*
 * Shows the privacy policy as a web page under a toolbar with a fixed title, using the layout from
 * getContentView.
 */
package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.util.WebViewUtil

class PrivacyActivity : ToolbarActivity() {

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_privacy, null)
    }

    override fun getToolbarTitle(): String? {
        return "隐私权政策"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The WebView is set up through WebViewUtil before loadUrl, so its settings apply to the
        // first load.
        WebViewUtil.initSettings(findViewById(R.id.webView))
        findViewById<WebView>(R.id.webView).loadUrl("http://api.example:1081/hmoadoc/agreement.html")
    }
}
