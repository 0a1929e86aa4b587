/*
 * Shows a document dashboard of six tiles and routes each tile to a document list or overview
 * screen, filtered through intent extras. The four parallel companion arrays supply each tile's
 * view id, title, icon and icon background, and onPostCreate binds them by index. The current
 * user's role ids, observed from the local database, decide whether the leader tile group and the
 * create-document menu item are shown. A network request fetches pending-task counts and shows
 * them as badges on the first three tiles, and it runs again when the activity receives a new
 * intent. A search box opens the search screen with the typed keyword.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.norvivex.huamuoa.util.UiUtil
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class DocumentPanelActivity : ToolbarActivity() {

    companion object {
        /**
         * VIEWS, VIEW_TITLES, VIEWS_ICONS and VIEWS_ICONS_BG are parallel arrays: entry i of each
         * belongs to the same tile. All four must keep the same length and order, because the
         * click branches 0 to 5 in onPostCreate and the badge loop in requestTaskStatus depend on
         * this order.
         */
        val VIEWS = arrayOf(
            R.id.do_document_view,
            R.id.view_document_view,
            R.id.meeting_notification_view,
            R.id.document_done_view,
            R.id.document_overview_view,
            R.id.all_done_view
        )

        val VIEW_TITLES = arrayOf(
            R.string.do_document,
            R.string.view_document,
            R.string.meeting_notification,
            R.string.document_done,
            R.string.document_overview,
            R.string.all_done
        )

        val VIEWS_ICONS = arrayOf(
            R.mipmap.ic_document,
            R.mipmap.ic_document,
            R.mipmap.ic_meeting,
            R.mipmap.ic_doc_scanned,
            R.mipmap.ic_document,
            R.mipmap.ic_document
        )
        val VIEWS_ICONS_BG = arrayOf(
            R.drawable.bg_document_oral,
            R.drawable.bg_scan_document_oral,
            R.drawable.bg_scan_meeting_oral,
            R.drawable.bg_document_scanned_oral,
            R.drawable.bg_document_oral,
            R.drawable.bg_scan_document_oral
        )
    }

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_document_panel, null)
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.document)
    }

    /**
     * Runs after onCreate has finished, so the tile containers from the content view can be found
     * here. Each container is expected to hold icon_iv, icon_tv and the badge_tv used by
     * requestTaskStatus.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        for (i in VIEWS.indices) {
            val view = findViewById<View>(VIEWS[i])
            val icon = view.findViewById<ImageView>(R.id.icon_iv)
            val tv = view.findViewById<TextView>(R.id.icon_tv)
            tv.setText(VIEW_TITLES[i])
            icon.setImageResource(VIEWS_ICONS[i])
            icon.setBackgroundResource(VIEWS_ICONS_BG[i])
            // A Kotlin for-loop variable is a fresh val on each pass, so every listener keeps its
            // own tile index i for the when below.
            view.setOnClickListener {
                when (i) {
                    0//待处理
                    -> {
                        // Tiles 0 to 2 open the same list screen and differ only in business type.
                        // All three are filtered to running documents.
                        this.pushActivity(
                            Intent(this, DocumentListActivity::class.java)
                                .putExtra(
                                    DocumentListActivity.ARG_BIZ_TYPE,
                                    Document.BIZ_TYPE_HANDLE
                                )
                                .putExtra(
                                    DocumentListActivity.ARG_PROCESS_STATE,
                                    Document.PROCESS_STATE_ALL_RUNNING
                                )
                        )
                    }
                    1//待查阅
                    -> {
                        this.pushActivity(
                            Intent(this, DocumentListActivity::class.java)
                                .putExtra(
                                    DocumentListActivity.ARG_BIZ_TYPE,
                                    Document.BIZ_TYPE_REVIEW
                                )
                                .putExtra(
                                    DocumentListActivity.ARG_PROCESS_STATE,
                                    Document.PROCESS_STATE_ALL_RUNNING
                                )
                        )
                    }
                    2//会议通知
                    -> {
                        this.pushActivity(
                            Intent(this, DocumentListActivity::class.java)
                                .putExtra(
                                    DocumentListActivity.ARG_BIZ_TYPE,
                                    Document.BIZ_TYPE_MEETING
                                )
                                .putExtra(
                                    DocumentListActivity.ARG_PROCESS_STATE,
                                    Document.PROCESS_STATE_ALL_RUNNING
                                )
                        )
                    }
                    3//个人已办
                    -> {
                        // Tiles 3 to 5 open the overview screen. Tile 3 sends no ARG_IS_QUERY_ALL,
                        // while tiles 4 and 5 set it to true and differ only in running versus
                        // finished state.
                        this.pushActivity(
                            Intent(this, DocumentOverviewActivity::class.java)
                                .putExtra(
                                    DocumentOverviewActivity.ARG_PROCESS_STATE,
                                    Document.PROCESS_STATE_PERSONAL_OVER
                                )
                        )
                    }
                    4//公文总览
                    -> {
                        this.pushActivity(
                            Intent(this, DocumentOverviewActivity::class.java)
                                .putExtra(
                                    DocumentOverviewActivity.ARG_PROCESS_STATE,
                                    Document.PROCESS_STATE_ALL_RUNNING
                                )
                                .putExtra(DocumentOverviewActivity.ARG_IS_QUERY_ALL, true)
                        )
                    }
                    5//已办结
                    -> {
                        this.pushActivity(
                            Intent(this, DocumentOverviewActivity::class.java)
                                .putExtra(
                                    DocumentOverviewActivity.ARG_PROCESS_STATE,
                                    Document.PROCESS_STATE_ALL_FINISHED
                                )
                                .putExtra(DocumentOverviewActivity.ARG_IS_QUERY_ALL, true)
                        )
                    }
                }
            }
        }
        // Both calls deliver their results asynchronously and write into the tiles bound above.
        setUIAppearance()
        requestTaskStatus()

        // Only the search IME action is handled here. Any other action returns false so the
        // default handling still applies.
        findViewById<EditText>(R.id.searchEdt).setOnEditorActionListener { v, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // With non-empty text, the trimmed-free raw text is passed as the keyword. With
                // empty or null text, a toast asks for a document number or name instead.
                if (!TextUtils.isEmpty(v?.text)) {
                    v?.clearFocus()
                    this.startActivity(
                        Intent(
                            this,
                            DocumentSearchActivity::class.java
                        ).putExtra(DocumentSearchActivity.ARG_KEY_WORD, v?.text.toString())
                            .putExtra(DocumentSearchActivity.ARG_FROM_OVERVIEW, true)
                    )
                } else {
                    UiUtil.printToast(this, "请输入公文编号或者公文名称")
                }
                // Returning true marks the search action as consumed, whether or not a search was
                // started.
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Observes the current user's row by the stored user id. The observer fires on each change
     * while this activity's lifecycle is active, so the leader layout follows role changes.
     */
    private fun setUIAppearance() {
        AppDatabase.getInstance(this).userDao()
            .findOne(SpManager.getUserId(this@DocumentPanelActivity))
            .observe(this, {

                val roleIds = it.roleIdList

                // Role ids are held as strings, so each role constant is converted with toString
                // before comparing. Any one of the three roles is enough to show the layout.
                if (roleIds.contains(User.ROLE_MAIN_LEADER.toString()) ||
                    roleIds.contains(User.ROLE_PROPOSED.toString()) ||
                    roleIds.contains(User.ROLE_SECRETARY.toString())
                ) {
                    findViewById<LinearLayout>(R.id.main_leader_ly).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.main_leader_ly).visibility = View.GONE
                }

            })
    }

    /**
     * An existing instance that receives a new intent refreshes its badge counts.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        requestTaskStatus()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.create_document, menu)
        // The item's visibility is set only when the observer emits, and again on each later
        // change. Until the first emission, the item keeps whatever visibility the menu resource
        // gives it.
        AppDatabase.getInstance(this).userDao()
            .findOne(SpManager.getUserId(this@DocumentPanelActivity))
            .observe(this, {
                val roleIds = it.roleIdList

                // Only the secretary and proposed roles get the create item. The main leader role,
                // which does see the leader layout, does not.
                menu?.findItem(R.id.create_file)?.isVisible =
                    roleIds.contains(User.ROLE_SECRETARY.toString()) ||
                            roleIds.contains(User.ROLE_PROPOSED.toString())
            })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.create_file -> {
                this.pushActivity(
                    Intent(
                        this,
                        CreateDocumentActivity::class.java
                    )
                )
                // This return leaves the method directly rather than giving the when a value.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    private fun requestTaskStatus() {
        // A new Retrofit client and service are built on every call, including each call from
        // onNewIntent. A missing token is sent as an empty string.
        Retrofit.Builder()
            .baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DocumentService::class.java)
            .getDocumentTaskStats(
                SpManager.getToken(this) ?: "",
                SpManager.getUserId(this)
            )
            .enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
                // The payload is cast to a JsonObject and read by the keys handle, review and
                // meetingNotice. The super call runs first.
                override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                    super.onBusinessSuccess(data)
                    val stats = data.data as JsonObject
                    // Counts for the first three panel entries, in VIEWS order
                    var counts = ArrayList<Int>()
                    counts.add(stats["handle"].asInt)
                    counts.add(stats["review"].asInt)
                    counts.add(stats["meetingNotice"].asInt)

                    // Count i belongs to tile VIEWS[i], so only the first three tiles get badges.
                    // For example, counts of 3, 0 and 120 show badges on tiles 0 and 2 and hide
                    // the badge on tile 1.
                    for (i in counts.indices) {
                        val tv = findViewById<View>(VIEWS[i])
                            .findViewById<TextView>(R.id.badge_tv)
                        if (counts[i] > 0) {
                            tv.visibility = View.VISIBLE
                        } else {
                            tv.visibility = View.GONE
                        }
                        // The text is set even when the badge is hidden, so it stays current if a
                        // later refresh makes it visible.
                        tv.text = StringUtil.formatExceedNumber(counts[i])
                    }
                }
            })
    }
}
