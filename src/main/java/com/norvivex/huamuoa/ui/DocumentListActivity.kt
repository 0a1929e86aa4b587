/*
 * Shows a paged list of documents fetched from DocumentService, filtered by business type, process
 * state, an optional keyword and, unless all users are queried, the stored user id. onCreate reads
 * these filters from intent extras. onPostCreate then wires up the RecyclerView and two refresh
 * layouts. Every refresh, load-more and qualifying return from the detail screen goes through
 * requestListData, with mPage as the shared page counter. A successful page gets its latest
 * proposer or secretary comment and a period from createTime, is written to the local document
 * table on a disk thread, and is appended to mDataList; in overview mode it is also merged into
 * mMap and flattened into sorted groups in mGroupList. The adapter chosen in onPostCreate holds
 * those same lists, so each update ends with notifyDataSetChanged, and an empty-state view
 * replaces the list whenever mDataList is empty.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.DocumentAdapter
import com.norvivex.huamuoa.adapter.DocumentGroupAdapter
import com.norvivex.huamuoa.adapter.OnItemClickListener
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.DocumentData
import com.norvivex.huamuoa.entity.DocumentGroup
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Acts as its own item click listener, so both adapter kinds report taps to onItemClick here.
 */
class DocumentListActivity : ToolbarActivity(), OnItemClickListener<Document> {

    /**
     * One-based page requested next; refresh resets it to 1, load-more raises it, and a successful
     * response overwrites it with the server's currentPage.
     */
    var mPage = 1

    /**
     * Flat list of every loaded document across pages; DocumentAdapter shows it directly, and in
     * overview mode it only decides whether the empty view is shown.
     */
    private var mDataList: ArrayList<Document> = ArrayList()

    /**
     * Grouped rows for DocumentGroupAdapter, rebuilt from mMap after each page in overview mode.
     */
    val mGroupList: ArrayList<DocumentGroup> = ArrayList()
    /**
     * Keeps documents keyed by period across pages, so a later page with an existing period
     * appends to that group instead of starting a new one.
     */
    val mMap: ArrayMap<String, ArrayList<Document>> = ArrayMap()

    /**
     * Sent as the keyword filter on every request; null means no keyword is passed.
     */
    private var mKeyword: String? = null

    private var mBizType: Int = 0
    private var mProcessState: Int = 0
    private var mIsQueryAll: Boolean = false
    private var mFromOverview: Boolean = false

    /**
     * The ARG_ keys are read in onCreate and forwarded to DocumentDetailActivity in onItemClick,
     * so both screens share the same filter context.
     */
    companion object {

        const val ARG_BIZ_TYPE = "__biz_type__"
        const val ARG_PROCESS_STATE = "__process_state__"
        const val ARG_IS_QUERY_ALL = "__is_query_all__"
        const val ARG_FROM_OVERVIEW = "__from_overview__"

        /**
         * Request code that onActivityResult matches to reload the list after the detail screen
         * returns.
         */
        const val REQ_CODE_DETAIL = 4097
    }

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_document_list, null)
    }

    override fun getToolbarTitle(): String? {
        // A business type of 0 picks the title by process state; any other value picks it by
        // business type, and unknown values give a null title.
        return when (mBizType) {
            0 -> {
                mProcessState.let {
                    when (it) {
                        Document.PROCESS_STATE_PERSONAL_OVER -> getString(R.string.document_done)
                        Document.PROCESS_STATE_ALL_RUNNING -> getString(R.string.document_overview)
                        Document.PROCESS_STATE_ALL_FINISHED -> getString(R.string.all_done)
                        else -> null
                    }
                }
            }
            else -> {
                mBizType.let {
                    when (it) {
                        Document.BIZ_TYPE_HANDLE -> getString(R.string.do_document)
                        Document.BIZ_TYPE_REVIEW -> getString(R.string.scan_document)
                        Document.BIZ_TYPE_MEETING -> getString(R.string.meeting_notification)
                        else -> null
                    }
                }
            }
        }
    }

    override fun onItemClick(item: Document) {
        // Forwards the document id together with all four filter values, so the detail screen is
        // opened with the same context this list was loaded with.
        Intent(this, DocumentDetailActivity::class.java)
            .putExtra(DocumentDetailActivity.ARG_DOCUMENT_ID, item.officialDocId)
            .putExtra(ARG_BIZ_TYPE, mBizType)
            .putExtra(ARG_PROCESS_STATE, mProcessState)
            .putExtra(ARG_IS_QUERY_ALL, mIsQueryAll)
            .putExtra(ARG_FROM_OVERVIEW, mFromOverview)
            .let {
                pushActivity(it, REQ_CODE_DETAIL)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fields are filled before super.onCreate runs, so any override it invokes, such as
        // getToolbarTitle, already sees them.
        intent?.let {
            mBizType = it.getIntExtra(ARG_BIZ_TYPE, 0)
            mProcessState = it.getIntExtra(ARG_PROCESS_STATE, 0)
            mIsQueryAll = it.getBooleanExtra(ARG_IS_QUERY_ALL, false)
            // An all-running state combined with query-all is rewritten to the personal-finished
            // state, and that rewritten value is what later requests and the title use.
            if (Document.PROCESS_STATE_ALL_RUNNING == mProcessState && mIsQueryAll) {
                mProcessState = Document.PROCESS_STATE_PERSONAL_OVER
            }
            mFromOverview = it.getBooleanExtra(ARG_FROM_OVERVIEW, false)
        }
        super.onCreate(savedInstanceState)
    }

    private var mAdapter: RecyclerView.Adapter<*>? = null

    private fun getAdapter(): RecyclerView.Adapter<*> {
        // Overview mode gets the grouped adapter over mGroupList; every other mode gets the flat
        // adapter over mDataList.
        return if (!mFromOverview) DocumentAdapter(
            mDataList,
            this
        ) else DocumentGroupAdapter(
            mGroupList,
            this
        )
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Kept in a field so the flat-list branch of onBusinessSuccess can notify the same adapter
        // instance that the RecyclerView holds.
        mAdapter = getAdapter()

        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).also {
            it.setDrawable(ContextCompat.getDrawable(this, R.drawable.simple_recycler_divider)!!)
            findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(it)
        }

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).also {
            it.setOnRefreshListener(
                object : OnRefreshListener {
                    // A pull-to-refresh restarts at page 1, which makes onBusinessSuccess clear
                    // the lists and the local table before adding the new page.
                    override fun onRefresh(it: RefreshLayout) {
                        mPage = 1
                        requestListData(mIsQueryAll)
                    }

                },
            )
            it.setOnLoadMoreListener(
                object : OnLoadMoreListener {
                    override fun onLoadMore(it: RefreshLayout) {
                        // The page is raised before the request; if it fails, onError lowers it
                        // again.
                        mPage ++
                        requestListData(mIsQueryAll)
                    }

                },
            )
        }

        findViewById<MaterialHeader>(R.id.classHeader).setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        requestListData(mIsQueryAll)

        // Shown only when mDataList is empty; pulling it repeats the request for the current mPage
        // without resetting it.
        findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).also { l ->
            l.setColorSchemeColors(ContextCompat.getColor(this@DocumentListActivity, R.color.colorPrimary))
            l.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    requestListData(
                        mIsQueryAll
                    )
                }

            })
        }
    }

    private fun requestListData(isQueryAll: Boolean) {
        // A new Retrofit client is built for each request; a missing token is sent as an empty
        // string, and the user id is sent as null when isQueryAll is true.
        Retrofit.Builder()
            .baseUrl("http://api.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .client(retrofitClient)
            .build()
            .create(DocumentService::class.java)
            .getDocumentList(SpManager.getToken(this@DocumentListActivity) ?: "", if (isQueryAll) null else SpManager.getUserId(this@DocumentListActivity), mBizType, mProcessState, mKeyword, mPage)
            .enqueue(object : RetrofitCallAdapter<ResponseBean<DocumentData>>(this) {
                override fun onError(msg: String?) {
                    super.onError(msg)
                    // the failed page is asked for again by the next load-more
                    if (mPage > 1) mPage--

                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).also {
                        // Passing false ends both the load-more and the refresh animations in
                        // their failed state.
                        it.finishLoadMore(false)
                        it.finishRefresh(false)
                    }

                    findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).also {
                        it.isRefreshing = false
                    }
                }

                // Runs for any response, so both loading indicators are stopped here whether or
                // not the business result succeeds.
                override fun onResponse(call: Call<ResponseBean<DocumentData>>?, response: Response<ResponseBean<DocumentData>>?) {
                    super.onResponse(call, response)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).also {
                        it.finishLoadMore()
                        it.finishRefresh()
                    }
                    findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).also {
                        it.isRefreshing = false
                    }
                }

                override fun onBusinessSuccess(data: ResponseBean<DocumentData>) {
                    super.onBusinessSuccess(data)
                    // The page's documents; a null here skips all list handling but still updates
                    // load-more and mPage below.
                    val list = data.data?.data
                    val user = AppDatabase.getInstance(this@DocumentListActivity)
                        .userDao()
                        .findOne(SpManager.getUserId(this@DocumentListActivity))
                    // The page is processed inside this observer, so the work runs on the main
                    // thread once the user query delivers its first value.
                    user.observe(this@DocumentListActivity, object : Observer<User?> {
                        override fun onChanged(u: User?) {
                            // once per response: a later change of the user row must not add this page again
                            user.removeObserver(this)

                            list?.let {
                                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                                for (d in it) {
                                    // latest comment made by a proposer or secretary
                                    d.comments?.let {  cs ->
                                        if (cs.isNotEmpty()) {
                                            // Walks backwards from the newest comment. For
                                            // example, with comments [proposer, secretary, other],
                                            // index 2 is skipped and index 1 supplies the
                                            // department, message and time.
                                            var i = cs.size - 1
                                            while (i >= 0) {
                                                var c = cs[i]
                                                if (User.ROLE_PROPOSED == c.auditRoleId || User.ROLE_SECRETARY == c.auditRoleId) {
                                                    d.lastCommentDepartment = c.grpName
                                                    d.lastComment = c.message
                                                    d.lastCommentTime = c.auditTime
                                                    break
                                                }
                                                i --
                                            }
                                        }
                                    }

                                    if (!TextUtils.isEmpty(d.createTime)) {
                                        // parse expects the yyyy-MM-dd HH:mm pattern above; text
                                        // whose start does not match throws ParseException.
                                        val date = dateFormat.parse(d.createTime)
                                        // The period string computed here becomes the grouping key
                                        // used for mMap below.
                                        d.period = StringUtil.getTimePeriod(date.time)
                                    }
                                }

                                // Captured now because mPage is reassigned further down on the
                                // main thread, possibly before this disk task runs.
                                val firstPage = mPage == 1
                                AppExecutors()
                                    .diskIO()
                                    .execute(object : Runnable {
                                        override fun run() {
                                            AppDatabase.getInstance(this@DocumentListActivity).also { db ->
                                                if (firstPage) db.documentDao().nukeTable()
                                                // On page 1 the table is emptied first, so the
                                                // stored rows always match the pages loaded since
                                                // the last refresh.
                                                db.documentDao().insert(it)
                                            }
                                        }

                                    })

                                // Overview mode keeps both the flat list and the period map in
                                // step, then rebuilds the groups from the whole map rather than
                                // from this page alone.
                                if (mFromOverview) {
                                    if (mPage == 1) {
                                        mMap.clear()
                                        mDataList.clear()
                                    }
                                    mDataList.addAll(it)

                                    for (d in it) {
                                        val key = d.period
                                        // Each group is created only when its first document is
                                        // added, so every group has at least one item, which the
                                        // sort below relies on.
                                        var arrayList = mMap[key]
                                        if (arrayList == null) {
                                            arrayList = ArrayList()
                                            mMap[key] = arrayList
                                        }
                                        arrayList.add(d)
                                    }

                                    // map -> list
                                    val groupList: MutableList<DocumentGroup> = mutableListOf()
                                    for ((key, value) in mMap) {
                                        groupList.add(DocumentGroup(key, value))
                                    }

                                    // 降序
                                    groupList.also { l ->
                                        if (l.size > 1) {
                                            // Groups are compared by the createTime string of
                                            // their first item with the arguments swapped, so
                                            // later strings sort first, and under compareValues a
                                            // group whose time is null sorts after all others.
                                            l.sortWith(object : Comparator<DocumentGroup> {
                                                override fun compare(o1: DocumentGroup?, o2: DocumentGroup?): Int {
                                                    return compareValues(o2?.items?.get(0)?.createTime,
                                                        o1?.items?.get(0)?.createTime)
                                                }

                                            })
                                        }
                                    }
                                    // Cleared and refilled in place because the grouped adapter
                                    // holds this exact list instance.
                                    mGroupList.clear()
                                    mGroupList.addAll(groupList)
                                    findViewById<RecyclerView>(R.id.recycler_view).also { r ->
                                        r.adapter?.notifyDataSetChanged()
                                    }
                                } else {
                                    // The flat list is reset only for page 1; later pages are
                                    // appended so scrolling keeps earlier results.
                                    if (mPage == 1) mDataList.clear()
                                    mDataList.addAll(it)
                                    mAdapter?.notifyDataSetChanged()
                                }
                            }

                            // Load-more stays on only while pages remain: with totalPages 3 it is
                            // on at mPage 2 and off at mPage 3, and a missing totalPages counts as
                            // 0, which turns it off.
                            if ((data.data?.totalPages ?: 0) <= mPage)
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(
                                    false
                                )
                            else
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(
                                    true
                                )

                            // Trusts the server's page number over the local counter, falling back
                            // to 1 when none is returned.
                            mPage = data.data?.currentPage ?: 1

                            // Switches between the list and the empty-state view based on
                            // mDataList, which both adapter modes fill.
                            if (mDataList.isNotEmpty()) {
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.VISIBLE
                                findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).visibility = View.GONE
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.GONE
                                findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).visibility = View.VISIBLE
                            }
                        }
                    })
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads from page 1 only when the detail screen finishes with RESULT_OK and returns a
        // document under the "document" extra; any other result leaves the list unchanged.
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                REQ_CODE_DETAIL -> {
                    data?.let {
                        val doc = it.getParcelableExtra<Document>("document")
                        doc?.let {
                            mPage = 1
                            requestListData(mIsQueryAll)
                        }
                    }
                }
            }
        }
    }
}
