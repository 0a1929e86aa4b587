/*
 * Shows a paged list of documents that match a search keyword, either as a flat list or, when
 * opened from the overview screen, grouped by time period. Intent extras read in onCreate set the
 * keyword, whether all users are searched, and which adapter is used. onPostCreate wires the
 * RecyclerView and both refresh layouts, and their listeners call requestListData. Each successful
 * response is processed per document, cached to the local database, and merged into mDataList or
 * the period groups according to mPage; it then drives load-more and empty-state visibility.
 * Tapping an item opens the detail screen, and an OK result from that screen reloads page one.
 */
package com.norvivex.huamuoa.ui

import android.app.Activity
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
import java.text.SimpleDateFormat
import java.util.Locale
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Acts as its own item click listener, which it passes to whichever adapter getAdapter builds.
 */
class DocumentSearchActivity : ToolbarActivity(), OnItemClickListener<Document> {

    companion object {
        /**
         * Request code for the detail screen; onActivityResult reloads only for results carrying
         * this code. The ARG_ keys below are also forwarded to the detail screen in onItemClick.
         */
        const val REQ_CODE_DETAIL = 0x1001
        const val ARG_FROM_OVERVIEW = "__from_overview__"
        const val ARG_BIZ_TYPE = "__biz_type__"
        const val ARG_PROCESS_STATE = "__process_state__"
        const val ARG_IS_QUERY_ALL = "__is_query_all__"
        const val ARG_KEY_WORD = "__arg_key_word__" // 搜索关键字
    }

    private var mIsQueryAll = false
    private var mFromOverview = false
    private var mKeyword: String? = null
    private var mAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Maps a period label to the documents in that period. In grouped mode it builds up across
     * pages and is cleared only when page one arrives, so groups grow as more pages load.
     */
    val mMap = ArrayMap<String, ArrayList<Document>>()
    /**
     * Documents loaded so far. It backs DocumentAdapter in flat mode and decides the empty state
     * in both modes.
     */
    private var mDataList = ArrayList<Document>()
    /**
     * Backs DocumentGroupAdapter and is rebuilt from mMap after each grouped response.
     */
    private val mGroupList = ArrayList<DocumentGroup>()
    /**
     * One-based page to request next. Refresh resets it to 1, load more increments it, and a
     * processed response overwrites it with the server's current page.
     */
    private var mPage = 1

    /**
     * Extras are read before super.onCreate, so the fields already hold their values when
     * base-class creation runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.let {
            // 是否查询全部
            mIsQueryAll = it.getBooleanExtra(ARG_IS_QUERY_ALL, false)
            // 是否来自综合指标界面
            mFromOverview = it.getBooleanExtra(ARG_FROM_OVERVIEW, false)
            mKeyword = it.getStringExtra(ARG_KEY_WORD)
        }
        super.onCreate(savedInstanceState)
    }

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_document_list, null)
    }

    /**
     * The adapter is chosen from mFromOverview, so that flag must be set before onPostCreate. The
     * flat adapter gets mDataList and the grouped one gets mGroupList.
     */
    private fun getAdapter(): RecyclerView.Adapter<*> {
        return if (!mFromOverview) DocumentAdapter(mDataList, this) else DocumentGroupAdapter(mGroupList, this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The title comes from the keyword, or is empty when no keyword was passed.
        setToolbarTitle(mKeyword?:"")
        mAdapter = getAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
                setDrawable(
                    ContextCompat.getDrawable(
                        this@DocumentSearchActivity,
                        R.drawable.simple_recycler_divider
                    ) ?: throw NullPointerException()
                )
            }
        )
        // 设置下拉刷新及加载更多监听
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // Pull-to-refresh restarts from page one, so the response replaces the lists instead
            // of appending to them.
            mPage = 1
            requestListData()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            // Load more asks for the next page; onError steps the page back if that request fails.
            mPage++
            requestListData()
        }
        // Load more stays off until a response reports more pages than the current one.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)

        findViewById<MaterialHeader>(R.id.classHeader).setColorSchemeColors(
            ContextCompat.getColor(this, R.color.colorAccent)
        )
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        requestListData()
        findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).setColorSchemeColors(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        // The empty-state layout reloads with the current mPage rather than resetting it.
        findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).setOnRefreshListener {
            requestListData()
        }
    }

    // 请求列表数据
    private fun requestListData() {
        val retrofit = Retrofit.Builder()
            .baseUrl("http://oa.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .client(getRetrofitClient())
            .build()
        val api = retrofit.create(DocumentService::class.java)
        // uid is null when mIsQueryAll is set; otherwise it is the stored user id.
        val call = api.getDocumentList(
            token = SpManager.getToken(this) ?: "",
            uid = if (mIsQueryAll) null else SpManager.getUserId(this),
            keyword = mKeyword,
            page = mPage
        )
        call.enqueue(object : RetrofitCallAdapter<ResponseBean<DocumentData>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<DocumentData>) {
                super.onBusinessSuccess(data)
                // This is null when the body has no data object. The processing block is then
                // skipped, but the empty state is still updated.
                val dataList = data.data?.data
                // The list is processed only after the current user's record is first emitted from
                // the database.
                val userLive = AppDatabase.getInstance(this@DocumentSearchActivity).userDao()
                    .findOne(SpManager.getUserId(this@DocumentSearchActivity))
                userLive.observe(
                        this@DocumentSearchActivity,
                        object : Observer<User> {
                            override fun onChanged(user: User?) {
                                // 每次响应只处理一次：用户记录之后变化时不再重复加入本页
                                userLive.removeObserver(this)
                                dataList?.let {
                                    // createTime is parsed with this pattern, and
                                    // SimpleDateFormat.parse throws for a value in any other
                                    // format.
                                    val df = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                                    dataList.forEach { docItem ->
                                        // 取最近一条拟办或秘书的意见
                                        if (docItem.comments != null && docItem.comments!!.isNotEmpty()) {
                                            // Walks from the last comment backwards and stops at
                                            // the first proposed or secretary comment, so the
                                            // newest such opinion wins. Example: roles [proposed,
                                            // other, secretary] pick index 2. If nothing matches,
                                            // the lastComment fields keep their previous values.
                                            for (i in docItem.comments!!.size - 1 downTo 0) {
                                                val commentItem = docItem.comments!![i]
                                                if (User.ROLE_PROPOSED == commentItem.auditRoleId || User.ROLE_SECRETARY == commentItem.auditRoleId) {
                                                    docItem.lastCommentDepartment = commentItem.grpName
                                                    docItem.lastComment = commentItem.message
                                                    docItem.lastCommentTime = commentItem.auditTime
                                                    break
                                                }
                                            }
                                        }
                                        // 根据创建时间，添加所属的时间段
                                        if (!TextUtils.isEmpty(docItem.createTime)) {
                                            // period becomes the grouping key in overview mode. A
                                            // document without createTime keeps whatever period it
                                            // already had, possibly null.
                                            docItem.period =
                                                StringUtil.getTimePeriod(df.parse(docItem.createTime!!).time)
                                        }
                                    }

                                    // Captured here because the disk task runs later on another
                                    // thread, after mPage has been overwritten further down.
                                    val firstPage = mPage == 1
                                    AppExecutors().diskIO().execute {
                                        AppDatabase.getInstance(this@DocumentSearchActivity)
                                            .apply {
                                                // Page one clears the cached documents first, so the
                                                // table holds the newest first page plus any pages
                                                // loaded after it. Later pages only add rows.
                                                if (firstPage) documentDao().nukeTable()
                                                documentDao().insert(it)
                                            }
                                    }

                                    if (!mFromOverview) { // 非综观界面
                                        // Page one replaces the list; later pages append to it.
                                        if (mPage == 1) mDataList.clear()
                                        mDataList.addAll(it)
                                        mAdapter?.notifyDataSetChanged()
                                    } else {
                                        // Page one drops all groups and the map, so periods from
                                        // earlier pages do not carry over into a fresh load.
                                        if (mPage == 1) {
                                            mGroupList.clear()
                                            mMap.clear()
                                            mDataList.clear()
                                        }
                                        mDataList.addAll(it)
                                        // 创建map
                                        dataList.forEach { docItem ->
                                            run {
                                                // Documents with the same period share one list, and
                                                // the first document of a period creates it.
                                                // ArrayMap also accepts a null key, so documents
                                                // with no period form their own group.
                                                var groupItem: ArrayList<Document>? = mMap[docItem.period]
                                                groupItem ?: kotlin.run {
                                                    groupItem = arrayListOf()
                                                    mMap[docItem.period] = groupItem
                                                }
                                                groupItem?.add(docItem)
                                            }
                                        }

                                        // 创建groupList
                                        val list = mutableListOf<DocumentGroup>()
                                        // Groups are rebuilt from the whole map, so they include
                                        // documents from every loaded page.
                                        for (item in mMap.entries) {
                                            val key = item.key
                                            val value = item.value
                                            val mainItem = DocumentGroup(key, value)
                                            list.add(mainItem)
                                        }

                                        // 按创建时间排序
                                        if (list.size > 1) {
                                            // ArrayMap iterates in key-hash order, so groups are
                                            // ordered here by the createTime string of each
                                            // group's first document, newest first. With the
                                            // yyyy-MM-dd HH:mm pattern, string order matches time
                                            // order, and a null createTime sorts last.
                                            list.sortByDescending { itemGroup ->
                                                itemGroup.items?.get(0)?.createTime
                                            }
                                        }

                                        // 刷新
                                        mGroupList.clear()
                                        mGroupList.addAll(list)
                                        findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
                                    }

                                    // 加载更多显示控制
                                    if ((data.data?.totalPages ?: 0) <= mPage) {
                                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(
                                            false
                                        )
                                    } else {
                                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(
                                            true
                                        )
                                    }
                                    // The server's currentPage becomes the base for the next load
                                    // more, falling back to 1 when absent.
                                    mPage = data.data?.currentPage ?: 1
                                }

                                // Runs even when the response had no list, so an empty first
                                // result shows the empty-state layout instead of the list.
                                if (!mDataList.isNullOrEmpty()) {
                                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility =
                                        View.VISIBLE
                                    findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).visibility =
                                        View.GONE
                                } else {
                                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility =
                                        View.GONE
                                    findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).visibility =
                                        View.VISIBLE
                                }
                            }
                        })
            }

            override fun onError(msg: String?) {
                super.onError(msg)
                // 失败的页由下次加载更多重新请求
                if (mPage > 1) mPage--
                // 加载更多显示控制
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
                // All three indicators are stopped as failed, so none keeps spinning after an
                // error.
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
                findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).isRefreshing = false
            }

            override fun onResponse(
                call: Call<ResponseBean<DocumentData>>?,
                response: Response<ResponseBean<DocumentData>>?
            ) {
                super.onResponse(call, response)
                // 加载更多显示控制
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(true)
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
                findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).isRefreshing = false
            }
        })
    }

    /**
     * Forwards the document's id, business type and process state along with this screen's mode
     * flags, so the detail screen knows how it was opened.
     */
    override fun onItemClick(item: Document) {
        val intent = Intent(this, DocumentDetailActivity::class.java)
            .putExtra(DocumentDetailActivity.ARG_DOCUMENT_ID, item.officialDocId)
            .putExtra(ARG_BIZ_TYPE, item.businessType)
            .putExtra(ARG_PROCESS_STATE, item.processState)
            .putExtra(ARG_IS_QUERY_ALL, mIsQueryAll)
            .putExtra(ARG_FROM_OVERVIEW, mFromOverview)

        pushActivity(intent, REQ_CODE_DETAIL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads from page one only when the detail screen finished with RESULT_OK for
        // REQ_CODE_DETAIL and returned a document extra. Any other result leaves the list as it
        // is.
        if (Activity.RESULT_OK == resultCode && REQ_CODE_DETAIL == requestCode && data != null && data.getParcelableExtra<Document>(
                "document"
            ) != null
        ) {
            mPage = 1
            requestListData()
        }
    }

    /**
     * The visible title is set in onPostCreate from the keyword.
     */
    override fun getToolbarTitle(): String? {
        return ""
    }
}
