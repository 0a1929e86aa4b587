/*
 * Shows one document as a two-page tabbed pager and, from the signed-in user's roles and the
 * document's process state and business type, reveals action buttons that open feedback, dispatch
 * or edit screens. Intent extras are copied into fields first, and everything else reads them. The
 * document row is observed from the local database. Each non-null document triggers an observer on
 * the current user row that builds the action panel, and the document is also kept in
 * mQueryDocument. The delete menu item asks for confirmation only once that field is set, then
 * sends a revoke request and returns the document as the activity result.
 */
package com.norvivex.huamuoa.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonElement

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class DocumentDetailActivity : ToolbarActivity() {

    /**
     * Key for the database lookup and for both pager pages; an absent extra leaves it empty.
     * onNewIntent can overwrite it, which affects only code that reads it later, such as the
     * dispatch click handler.
     */
    private var mDocumentId: String = ""

    /**
     * Chooses the toolbar title and, for leaders, whether one button or two are shown; a value
     * matching none of the three business types gives no title.
     */
    private var mBizType: Int = 0

    /**
     * The action panel appears only when this equals PROCESS_STATE_ALL_RUNNING, while the delete
     * item needs PROCESS_STATE_PERSONAL_OVER, so the two are never offered together.
     */
    private var mProcessState = 0

    /**
     * Used only as one of the four conditions for showing the delete item.
     */
    private var mFromOverview: Boolean = false

    private var mIsQueryAll: Boolean = false

    /**
     * Inflated with no parent; the returned view is handed to the base class as the screen body.
     */
    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_document_detail, null)
    }

    override fun getToolbarTitle(): String? {
        return when (mBizType) {
            Document.BIZ_TYPE_HANDLE -> getString(R.string.do_document)

            Document.BIZ_TYPE_REVIEW -> getString(R.string.scan_document)

            Document.BIZ_TYPE_MEETING -> getString(R.string.meeting_notification)

            else -> null
        }
    }

    /**
     * Extras are read before super.onCreate, so any override the base class calls during its own
     * onCreate, such as getToolbarTitle, already sees the real business type instead of 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.let {
            mDocumentId = it.getStringExtra(ARG_DOCUMENT_ID) ?: ""
            mBizType = it.getIntExtra(ARG_BIZ_TYPE, 0)
            mProcessState = it.getIntExtra(ARG_PROCESS_STATE, 0)
            mIsQueryAll = it.getBooleanExtra(ARG_IS_QUERY_ALL, false)
            mFromOverview = it.getBooleanExtra(ARG_FROM_OVERVIEW, false)
        }

        super.onCreate(savedInstanceState)

        // The TabLayout takes its tab labels from the adapter's getPageTitle, so the tabs follow
        // TITLES.
        findViewById<ViewPager>(R.id.view_pager).adapter = Adapter(mDocumentId, supportFragmentManager)
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(
            findViewById(R.id.view_pager)
        )

        // The observer is tied to this activity's lifecycle. Null emissions are skipped, so no
        // buttons are configured until the row exists locally. Each non-null emission attaches
        // another observer to the user row.
        AppDatabase.getInstance(this)
            .documentDao()
            .findOne(mDocumentId)
            .observe(this@DocumentDetailActivity, Observer { document ->
                document ?: return@Observer

                AppDatabase.getInstance(this@DocumentDetailActivity)
                    .userDao()
                    .findOne(SpManager.getUserId(this@DocumentDetailActivity))
                    .observe(this@DocumentDetailActivity, Observer { user ->
                        if (Document.PROCESS_STATE_ALL_RUNNING != mProcessState) {
                            return@Observer
                        }

                        findViewById<FrameLayout>(R.id.action_ly).visibility = View.VISIBLE

                        // Roles are compared as strings, so each role constant is converted with
                        // toString. The branches are tried in order (leaders, then proposed, then
                        // secretary), and a user holding several roles gets only the first
                        // matching layout.
                        val userRoles = user.roleIdList
                        if (userRoles.contains(User.ROLE_MAIN_LEADER.toString())
                            || userRoles.contains(User.ROLE_BRANCH_LEADER.toString())) {
                            // A review document offers only the "scanned" action. Other business
                            // types show two buttons that both open the feedback screen with the
                            // same document and differ only in the operate type they pass.
                            if (Document.BIZ_TYPE_REVIEW == mBizType) {
                                findViewById<LinearLayout>(R.id.double_button_ly).visibility = View.GONE

                                findViewById<Button>(R.id.single_action_btn).visibility = View.VISIBLE
                                findViewById<Button>(R.id.single_action_btn).setText(R.string.scanned)
                                findViewById<Button>(R.id.single_action_btn).setOnClickListener {
                                    pushActivity(Intent(this@DocumentDetailActivity, TransactFeedbackActivity::class.java)
                                        .putExtra(TransactFeedbackActivity.ARG_DOCUMENT, document)
                                        .putExtra(TransactFeedbackActivity.ARG_OPERATE_TYPE, TransactFeedbackActivity.OPERATE_TYPE_SCANNED))
                                }
                            } else {
                                findViewById<LinearLayout>(R.id.double_button_ly).visibility = View.VISIBLE
                                findViewById<Button>(R.id.single_action_btn).visibility = View.GONE

                                findViewById<Button>(R.id.ok_btn).text = getString(R.string.scanned)
                                findViewById<Button>(R.id.return_btn).text = getString(R.string._return)

                                findViewById<Button>(R.id.ok_btn).setOnClickListener {
                                    pushActivity(Intent(this@DocumentDetailActivity, TransactFeedbackActivity::class.java)
                                        .putExtra(TransactFeedbackActivity.ARG_DOCUMENT, document)
                                        .putExtra(TransactFeedbackActivity.ARG_OPERATE_TYPE, TransactFeedbackActivity.OPERATE_TYPE_SCANNED))
                                }

                                findViewById<Button>(R.id.return_btn).setOnClickListener {
                                    pushActivity(Intent(this@DocumentDetailActivity, TransactFeedbackActivity::class.java)
                                        .putExtra(TransactFeedbackActivity.ARG_DOCUMENT, document)
                                        .putExtra(TransactFeedbackActivity.ARG_OPERATE_TYPE, TransactFeedbackActivity.OPERATE_TYPE_RETURN))
                                }
                            }
                        } else if (userRoles.contains(User.ROLE_PROPOSED.toString())) {
                            findViewById<LinearLayout>(R.id.double_button_ly).visibility = View.GONE
                            findViewById<Button>(R.id.single_action_btn).visibility = View.VISIBLE

                            findViewById<Button>(R.id.single_action_btn).setText(R.string.approval)
                            findViewById<Button>(R.id.single_action_btn).setOnClickListener {
                                pushActivity(Intent(this@DocumentDetailActivity, CreateDocumentActivity::class.java)
                                    .putExtra(CreateDocumentActivity.ARG_DOCUMENT, document))
                            }
                        } else if (userRoles.contains(User.ROLE_SECRETARY.toString())) {
                            // For a secretary, the buttons depend on the document's current
                            // workflow task key. The two issue tasks get dispatch plus scanned,
                            // and any other key, including null, falls through to a single edit
                            // button.
                            when (document.taskDefinitionKey) {
                                "handleSecretaryIssue",
                                "meetingSecretaryIssue" -> {
                                    findViewById<LinearLayout>(R.id.double_button_ly).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.single_action_btn).visibility = View.GONE

                                    findViewById<Button>(R.id.ok_btn).text = getString(R.string.dispatch)
                                    findViewById<Button>(R.id.return_btn).text = getString(R.string.scanned)
                                    // Gives the second button a solid background in place of the
                                    // layout's default.
                                    findViewById<Button>(R.id.return_btn).setBackgroundResource(
                                        R.drawable.selector_action_button_bg_solid1)

                                    findViewById<Button>(R.id.ok_btn).setOnClickListener {
                                        // Sends the id, process state and business type under this
                                        // activity's own extra keys, so the receiving screen must
                                        // read these same constants.
                                        pushActivity(Intent(this@DocumentDetailActivity, TransactDocumentActivity::class.java)
                                            .putExtra(ARG_DOCUMENT_ID, mDocumentId)
                                            .putExtra(ARG_PROCESS_STATE, mProcessState)
                                            .putExtra(ARG_BIZ_TYPE, mBizType))
                                    }

                                    findViewById<Button>(R.id.return_btn).setOnClickListener {
                                        pushActivity(Intent(this@DocumentDetailActivity, TransactFeedbackActivity::class.java)
                                            .putExtra(TransactFeedbackActivity.ARG_DOCUMENT, document)
                                            .putExtra(TransactFeedbackActivity.ARG_OPERATE_TYPE, TransactFeedbackActivity.OPERATE_TYPE_SCANNED))
                                    }
                                }

                                else -> {
                                    findViewById<LinearLayout>(R.id.double_button_ly).visibility = View.GONE
                                    findViewById<Button>(R.id.single_action_btn).visibility = View.VISIBLE

                                    findViewById<Button>(R.id.single_action_btn).text = getString(R.string.edit)
                                    findViewById<Button>(R.id.single_action_btn).setOnClickListener {
                                        pushActivity(Intent(this@DocumentDetailActivity, CreateDocumentActivity::class.java)
                                            .putExtra(CreateDocumentActivity.ARG_DOCUMENT, document))
                                    }
                                }
                            }
                        }
                    })

                // Set on every non-null emission, so a later delete revokes the latest copy of the
                // row.
                mQueryDocument = document
            })
    }

    /**
     * The delete item's visibility is set asynchronously when the user row is delivered. Until
     * then it keeps the visibility given in the menu resource.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.delete, menu)

        AppDatabase.getInstance(this)
            .userDao()
            .findOne(SpManager.getUserId(this))
            .observe(this, Observer { user ->
                val userRoles = user.roleIdList

                // All four conditions must hold: a secretary, opened from the overview, a
                // personally finished process, and query-all mode.
                menu?.findItem(R.id.delete)?.isVisible = (
                        userRoles.contains(User.ROLE_SECRETARY.toString())
                        && mFromOverview
                        && mProcessState == Document.PROCESS_STATE_PERSONAL_OVER
                        && mIsQueryAll
                )
            })

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item except delete, including toolbar navigation, is left to the base class.
        if (item.itemId != R.id.delete) {
            return super.onOptionsItemSelected(item)
        }
        // nothing to revoke until the document has been read from the local store
        if (!::mQueryDocument.isInitialized) return true

        // Cancel only dismisses the dialog. Confirm posts requestDelete to the main-thread
        // executor rather than calling it inline from the click callback.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.confirm_to_delete_document))
            .setNegativeButton(R.string.cancel) { di, _ -> di?.dismiss() }
            .setPositiveButton(R.string.ok) { _, _ ->
                AppExecutors().mainThread().execute {
                    requestDelete()
                }
            }
            .show()

        return true
    }

    /**
     * A loading dialog is shown first. A Retrofit instance with the Gson converter and LiveData
     * call adapter is then built for this single call.
     */
    private fun requestDelete() {
        UiUtil.showLoadingDialog(supportFragmentManager)

        Retrofit.Builder()
            .baseUrl("http://api.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
            .create(DocumentService::class.java)
            .revoke(
                SpManager.getToken(this) ?: "",
                mQueryDocument.officialDocId,
                mQueryDocument.processInstanceId
            )
            .enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
                // The base implementation runs before the success handling here. The caller then
                // receives RESULT_OK together with the revoked document under the "document" key.
                override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                    super.onBusinessSuccess(data)

                    UiUtil.printToast(this@DocumentDetailActivity, getString(R.string.success_to_delete_document))
                    setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("document", mQueryDocument)
                    )
                    finish()
                }
            })
    }

    companion object {
        /**
         * Keys for the extras that onCreate and onNewIntent read. Callers must use these constants
         * when starting the activity.
         */
        const val ARG_FROM_OVERVIEW = "__from_overview__"

        const val ARG_DOCUMENT_ID = "__document:id__"
        const val ARG_BIZ_TYPE = "__biz_type__"
        const val ARG_PROCESS_STATE = "__process_state__"
        const val ARG_IS_QUERY_ALL = "__is_query_all__"

        /**
         * Labels for the two pager tabs. Its length sets the page count, so getItem needs a case
         * for each index.
         */
        val TITLES = arrayOf("\u6b63\u6587", "\u5ba1\u6279\u610f\u89c1")

        const val TAG = "DocumentDetailActivity"

        /**
         * Holds only the document id. FragmentPagerAdapter asks getItem for a page only when that
         * page is not already in the fragment manager, so each page fragment is created with the
         * id it had at that point.
         */
        private class Adapter(
            val documentId: String,
            fm: FragmentManager
        ) : FragmentPagerAdapter(fm) {

            override fun getCount(): Int {
                return TITLES.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return TITLES[position]
            }

            /**
             * Index 0 is the document content and index 1 is the approval record. The exception
             * can only be reached if TITLES grows without a matching case here.
             */
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> DocumentContentFragment.newInstance(documentId)
                    1 -> DocumentApproveRecordFragment.newInstance(documentId)

                    else -> throw IllegalArgumentException("Could not found out the correct fragment " +
                            "with position $position.")
                }
            }
        }
    }

    /**
     * Filled by the first non-null document emission. onOptionsItemSelected checks isInitialized
     * before using it, because reading it earlier throws.
     */
    private lateinit var mQueryDocument: Document

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the id field changes here; the pager and observers registered in onCreate are not
        // rebuilt.
        intent?.let { mDocumentId = it.getStringExtra(ARG_DOCUMENT_ID) ?: "" }
    }

    /**
     * Each result is also forwarded to every fragment currently attached to
     * supportFragmentManager, whatever the request code, so each fragment must ignore codes it did
     * not start.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }
}
