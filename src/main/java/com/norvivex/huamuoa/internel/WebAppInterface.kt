/*
 * Bridge object that page scripts can call by name. onAuthFailed only logs and shows a short
 * toast.
 */
package com.norvivex.huamuoa.internel

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast

class WebAppInterface(private val mContext: Context) {
    /**
     * Only methods with this annotation can be reached from page JavaScript.
     */
    @JavascriptInterface
    fun onAuthFailed() {
        Log.i(TAG, "js called.")
        Toast.makeText(mContext, "js called.", Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val TAG = "WebAppInterface"

    }
}
