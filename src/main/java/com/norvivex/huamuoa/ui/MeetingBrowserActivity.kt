/*
 * Shows a single meeting's web page in a WebView and turns certain in-page links into native
 * screens. onCreate takes the meeting from the launching intent, and onPostCreate builds the page
 * URL from that meeting and the stored user id. HelloWebViewClient sends links to other hosts to
 * the system. It routes "goAddPage" links to a role-gated booking screen and "goDetailPage" links
 * to the booking detail screen. Both screens use REQUEST_BOOKING, so an OK result from either one
 * reloads the page.
 */
package com.norvivex.huamuoa.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Observer

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.entity.Meeting
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.internel.WebAppInterface
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil

class MeetingBrowserActivity : ToolbarActivity() {

    companion object {
        const val ARG_MEETING = "__meeting__"

        /**
         * One request code is shared by the create and detail screens, so onActivityResult cannot
         * tell which of them returned.
         */
        const val REQUEST_BOOKING = 0xC001
    }

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_browser, null)
    }

    private var mMeeting: Meeting? = null

    /**
     * Returns null until mMeeting is set, so the title depends on onCreate having read the intent
     * first.
     */
    override fun getToolbarTitle(): String? {
        return mMeeting?.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.let {
            // This runs before super.onCreate so that mMeeting is already set when the base class
            // sets up the activity.
            mMeeting = it.getParcelableExtra(ARG_MEETING)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<WebView>(R.id.webview).apply {
            settings.javaScriptEnabled = true
            // Scripts in the loaded page can call the WebAppInterface methods through the global
            // object named "Huamu".
            addJavascriptInterface(WebAppInterface(this@MeetingBrowserActivity), "Huamu")
            // The format string takes the server base, the meeting id and the stored user id, in
            // that order; a null meeting makes the id argument null.
            loadUrl(getString(R.string.meeting_url, "http://meeting.example:1081", mMeeting?.id, SpManager.getUserId(this@MeetingBrowserActivity)))

            webViewClient = HelloWebViewClient()
        }
    }

    inner class HelloWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            Log.i("#####@@", url)
            // 只有本站页面留在 WebView 内，其他链接交给系统打开
            if (uri.host != "meeting.example") {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
                return true
            }

            uri.path?.let {

                // The user record is read asynchronously, so the link is consumed here and any
                // navigation happens later in the observer.
                if (it.contains("goAddPage")) {

                    val userLd = AppDatabase.getInstance(this@MeetingBrowserActivity)
                            .userDao()
                            .findOne(SpManager.getUserId(this@MeetingBrowserActivity))
                    userLd.observe(this@MeetingBrowserActivity, Observer {
                                // The observer is removed on its first emission, so each tap
                                // checks the roles once instead of reacting to later database
                                // changes.
                                userLd.removeObservers(this@MeetingBrowserActivity)
                                // A missing user gives an empty role list, which fails every check
                                // below and shows the no-permission toast.
                                val role = it?.roleIdList ?: emptyList<String>()

                                // Role ids are stored as strings, so each role constant is
                                // converted to a string before it is compared.
                                if (role.contains(User.ROLE_MEETING_MANAGER.toString())
                                        || role.contains(User.ROLE_PROPOSED.toString())
                                        || role.contains(User.ROLE_MAIN_LEADER.toString())
                                        || role.contains(User.ROLE_DEPARTMENT_HEAD.toString())
                                        || role.contains(User.ROLE_BRANCH_LEADER.toString())) {

                                    pushActivity(Intent(this@MeetingBrowserActivity, CreateMeetingBookActivity::class.java)
                                            .putExtra(ARG_MEETING, mMeeting), REQUEST_BOOKING)
                                } else {
                                    UiUtil.printToast(this@MeetingBrowserActivity, "当前用户无权限操作")
                                }
                            })
                    return true
                }

                if (it.contains("goDetailPage")) {
                    pushActivity(Intent(this@MeetingBrowserActivity, MeetingBookDetailActivity::class.java)
                            .putExtra(ARG_MEETING, mMeeting)
                            .putExtra(MeetingBookDetailActivity.ARG_BOOK_ID, uri.getQueryParameter("id")?.toLong()), REQUEST_BOOKING)

                    return true
                }
            }


            // Returning false lets the WebView load other same-host pages itself.
            return false
        }
    }

    /**
     * A reused activity takes the new meeting from the intent, then updates the title and reloads
     * the current page.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            mMeeting = it.getParcelableExtra(ARG_MEETING)
        }
        setToolbarTitle(mMeeting?.name ?: "")
        findViewById<WebView>(R.id.webview).reload()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the booking screens refreshes the page; a cancel leaves it
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_BOOKING) {
            findViewById<WebView>(R.id.webview).reload()
        }
    }
}
