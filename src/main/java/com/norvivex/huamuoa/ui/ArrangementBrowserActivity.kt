/*
 * Shows one leader's weekly schedule as a web page and turns certain in-page links into native
 * screens. The leader arrives as a parcelable extra and is read before the base onCreate. The
 * WebView is set up in onPostCreate with JavaScript, a script bridge and a client that intercepts
 * navigation. The add and detail screens are opened for a result, and a successful return reloads
 * the page.
 */
package com.norvivex.huamuoa.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Observer

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.entity.Leader
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.internel.WebAppInterface
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil

class ArrangementBrowserActivity : ToolbarActivity() {

    companion object {
        /**
         * Extra key for the Parcelable Leader whose schedule is shown. It is read again in
         * onNewIntent.
         */
        const val ARG_LEADER = "__leader__"

        /**
         * Request code shared by the add and detail screens; RESULT_OK from either one triggers a
         * reload.
         */
        const val REQUEST_BOOKING = 49153
    }

    /**
     * Null when no leader extra was passed, in which case the toolbar title reads "一周安排(null)".
     */
    private var mLeader: Leader? = null

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_browser, null)
    }

    override fun getToolbarTitle(): String = "一周安排(${mLeader?.name})"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so mLeader is already set if the base class asks for
        // getToolbarTitle during its own onCreate.
        if (intent != null && intent.hasExtra(ARG_LEADER))
            mLeader = intent.getParcelableExtra(ARG_LEADER)
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // 启用JavaScript互动选项
        val webSettings: WebSettings = findViewById<WebView>(R.id.webview).settings
        webSettings.javaScriptEnabled = true

        // Page scripts reach WebAppInterface as the global object Huamu, for example
        // Huamu.onAuthFailed().
        findViewById<WebView>(R.id.webview).addJavascriptInterface(WebAppInterface(this), "Huamu")

        // The URL comes from a format string resource filled with the server base, the leader id
        // and the stored user id. The same call is repeated in onNewIntent.
        findViewById<WebView>(R.id.webview).loadUrl(getString(R.string.arrangement_url, "http://oa.example:1081", mLeader?.id, SpManager.getUserId(this)))

        // 当使用自己的WebView组件时必须要写下面的代码，使用系统默认浏览器则不需要
        // 如果不给WebView添加WebViewClient类，则无法发挥作用，即调到系统默认
        findViewById<WebView>(R.id.webview).webViewClient = HelloWebViewClient()
    }

    /**
     * Decides for each navigation: other hosts go to an outside app, add and detail paths open
     * native screens, and any other page on this host loads in place.
     */
    inner class HelloWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val reqUrl = Uri.parse(url)
            Log.i("#####@@", url)
            // 只有本站页面留在 WebView 内，其他链接交给系统打开
            if (reqUrl.host != "oa.example") {
                // Returning true after handing the link off stops the WebView from also loading
                // it.
                startActivity(Intent(Intent.ACTION_VIEW, reqUrl))
                return true
            }

            reqUrl.path?.let {
                if (it.contains("goAddPage")) {
                    // The role lookup goes through LiveData, so the decision arrives later while
                    // true is returned at once and the page stays where it is.
                    val userLd = AppDatabase.getInstance(this@ArrangementBrowserActivity).userDao().findOne(SpManager.getUserId(this@ArrangementBrowserActivity))
                    // The observer removes itself on its first delivery, so a later change to the
                    // user row cannot reopen the add screen.
                    userLd.observe(this@ArrangementBrowserActivity, Observer { user ->
                        userLd.removeObservers(this@ArrangementBrowserActivity)
                        // A missing user counts as having no roles, which leads to the
                        // no-permission toast.
                        val currentUserRoles = user?.getRoleIdList() ?: emptyList<String>()
                        // Role ids are held as strings, so each constant is converted before the
                        // check. Any one of the four roles is enough.
                        if (currentUserRoles.contains(User.ROLE_PROPOSED.toString())
                                || currentUserRoles.contains(User.ROLE_MAIN_LEADER.toString())
                                || currentUserRoles.contains(User.ROLE_BRANCH_LEADER.toString())
                                || currentUserRoles.contains(User.ROLE_DEPARTMENT_HEAD.toString())
                        ) {
                            startActivityForResult(
                                    Intent(this@ArrangementBrowserActivity, CreateArrangementBookActivity::class.java)
                                            .putExtra(KEY_PREVIOUS_TOOLBAR_TITLE, getString(R.string.back))
                                            .putExtra(CreateArrangementBookActivity.ARG_LEADER_ID, mLeader?.id),
                                    REQUEST_BOOKING
                            )
                        } else {
                            UiUtil.printToast(this@ArrangementBrowserActivity, "当前用户无权限操作")
                        }
                    })
                    return true
                }

                // The booking id comes from the link's id query parameter. If the parameter is
                // absent the extra is null, and a non-numeric value makes toLong throw.
                if (it.contains("goDetailPage")) {
                    startActivityForResult(
                            Intent(this@ArrangementBrowserActivity, ArrangementBookDetailActivity::class.java)
                                    .putExtra(ArrangementBookDetailActivity.ARG_LEADER_ID, mLeader?.id)
                                    .putExtra(KEY_PREVIOUS_TOOLBAR_TITLE, getString(R.string.back))
                                    .putExtra(ArrangementBookDetailActivity.ARG_BOOK_ID, reqUrl.getQueryParameter("id")?.toLong()),
                            REQUEST_BOOKING)
                    return true
                }
            }

            // False lets the WebView load same-host pages itself, including a null path or a path
            // with neither keyword.
            return false
        }
    }

    /**
     * Reuses this activity for another leader: it rereads the extra, retitles the toolbar and
     * loads that leader's schedule.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if(intent != null){
            // If the new intent lacks the extra, mLeader becomes null instead of keeping the
            // previous leader.
            mLeader = intent.getParcelableExtra(ARG_LEADER)
        }

        // The title set here is just the name, without the "一周安排(...)" form that getToolbarTitle
        // produces.
        setToolbarTitle(mLeader?.name ?: "")
        findViewById<WebView>(R.id.webview).loadUrl(getString(R.string.arrangement_url, "http://oa.example:1081", mLeader?.id, SpManager.getUserId(this)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from a REQUEST_BOOKING screen reloads the page, so a cancelled add or
        // detail screen leaves it as it is.
        if (Activity.RESULT_OK == resultCode && REQUEST_BOOKING == requestCode) {
            findViewById<WebView>(R.id.webview).reload()
        }
    }
}
