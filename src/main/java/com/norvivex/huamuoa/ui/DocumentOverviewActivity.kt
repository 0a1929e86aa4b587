/*
 * Hosts a document overview screen. onCreate reads a process state and a query-all flag from the
 * launching intent and hands both to a DocumentOverviewFragment placed in R.id.content, and the
 * toolbar title is picked from the same state. When AppConfig.ROOM_NOT_CACHE is set, each
 * onNewIntent empties the document-category table on a background executor.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.entity.Document

class DocumentOverviewActivity : ToolbarActivity() {


    private var mProcessState: Int = 0
    private var mIsQueryAll: Boolean = false
    private var mBizType: Int = 0

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_document_overview, null)
    }

    /**
     * A state that matches none of the three listed gives a null title.
     */
    override fun getToolbarTitle(): String? {
        if (mProcessState == Document.PROCESS_STATE_PERSONAL_OVER) {
            return getString(R.string.document_done)
        } else if (mProcessState == Document.PROCESS_STATE_ALL_RUNNING) {
            return getString(R.string.document_overview)
        } else if (mProcessState == Document.PROCESS_STATE_ALL_FINISHED) {
            return getString(R.string.all_done)
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate so that the state is already set if the base
        // class asks for the title while it is creating.
        intent?.let {
            mProcessState = it.getIntExtra(ARG_PROCESS_STATE, 0)
            mIsQueryAll = it.getBooleanExtra(ARG_IS_QUERY_ALL, false)
        }
        super.onCreate(savedInstanceState)

        supportFragmentManager.beginTransaction().replace(R.id.content, DocumentOverviewFragment.newInstance(mProcessState, mIsQueryAll)).commit()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (AppConfig.ROOM_NOT_CACHE) {
            clearCachesIfNeeded()
        }
    }

    private fun clearCachesIfNeeded() {
        // Runs on the disk-IO executor because Room rejects queries on the main thread by default,
        // and the delete is wrapped in a transaction.
        AppExecutors().diskIO().execute {
            val db = AppDatabase.getInstance(this@DocumentOverviewActivity)
            db.runInTransaction {
                db.documentCategoryDao().nukeTable()
            }
        }
    }

    companion object {
        const val ARG_PROCESS_STATE = "__process_state__";
        const val ARG_IS_QUERY_ALL = "__is_query_all__";
        const val ARG_BIZ_TYPE = "__biz_type__";
    }
}
