/*
 * Shows contract search results for a keyword passed in the launching Intent, loaded page by page
 * from a Retrofit ContractService and grouped under time-period headings. onPostCreate wires the
 * pull-to-refresh and load-more listeners, and each one sets mPage before calling getList. Each
 * successful response folds that page's contracts into mMap, keyed by the period computed from
 * crtTime. The whole group list is then rebuilt from the map, so later pages add to groups that
 * already exist. Tapping a contract opens ContractDetailActivity with its id and processState.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.ContractListAdapter
import com.norvivex.huamuoa.adapter.OnItemClickListener
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.ContractService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.entity.Contract
import com.norvivex.huamuoa.entity.ContractData
import com.norvivex.huamuoa.entity.ContractGroup
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import kotlinx.android.synthetic.main.activity_contract_search_list.*
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ContractSearchActivity : ToolbarActivity(), OnItemClickListener<Contract> {

    companion object {
        const val TAG = "ContractSearchActivity"
        const val TAG_TEXT = "TAG_TEXT"
        const val TAG_TYPE = "TAG_TYPE"
    }

    /**
     * Defaults to an empty string in onPostCreate and is sent as the title filter, so an absent
     * extra still searches with "".
     */
    private var mKeyword: String? = null

    /**
     * Sent as processState on every request; nothing in this class assigns it, so it stays null
     * here.
     */
    private var mType: Int? = null
    /**
     * Period label to that period's contracts. It is cleared only when page 1 loads, so it holds
     * every page fetched since the last refresh.
     */
    val mMap = ArrayMap<String, ArrayList<Contract>>()
    val mDataList = ArrayList<Contract>()
    val mGroupList = ArrayList<ContractGroup>()
    /**
     * One-based page number. Listeners change it before calling getList, and a response or error
     * then corrects it.
     */
    private var mPage = 1

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_contract_search_list, null)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mKeyword = intent.getStringExtra(TAG_TEXT) ?: ""
        setToolbarTitle(mKeyword ?: "")

        recycler_view.adapter = ContractListAdapter(this, mGroupList)
        recycler_view.layoutManager = LinearLayoutManager(this)

        val dividerItemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
                setDrawable(
                    ContextCompat.getDrawable(
                        this@ContractSearchActivity,
                        R.drawable.simple_recycler_divider
                    )!!
                )
            }
        recycler_view.addItemDecoration(dividerItemDecoration)

        // A pull-down restarts at page 1, which makes the success handler drop earlier pages.
        refresh_layout.setOnRefreshListener {
            mPage = 1
            getList()
        }
        // Advances the page first so getList requests the next one; onError steps it back if that
        // request fails.
        refresh_layout.setOnLoadMoreListener {
            mPage += 1
            getList()
        }
        empty_refresh_layout.setColorSchemeColors(
            ContextCompat.getColor(
                this@ContractSearchActivity,
                R.color.colorPrimary
            )
        )
        empty_refresh_layout.setOnRefreshListener {
            mPage = 1
            getList()
        }
        // Load-more stays off until a response reports more than one page.
        refresh_layout.setEnableLoadMore(false)
        classHeader.setColorSchemeColors(
            ContextCompat.getColor(
                this@ContractSearchActivity,
                R.color.colorAccent
            )
        )
        refresh_layout.autoRefresh()
        // Starts the first request directly, so page 1 is requested right after autoRefresh.
        getList()
    }

    /**
     * Builds a new Retrofit client on every call and enqueues one request for mPage. The callbacks
     * update the shared lists and the two refresh layouts.
     */
    private fun getList() {
        val service: ContractService = Retrofit.Builder()
            .baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
            .create(ContractService::class.java)
        service.contractList(
            mPage,
            SpManager.getUserId(this).toString(),
            processState = mType,
            title = mKeyword
        )
            .enqueue(object :
                RetrofitCallAdapter<ResponseBean<ContractData>>(
                    this@ContractSearchActivity
                ) {
                override fun onBusinessSuccess(data: ResponseBean<ContractData>) {
                    super.onBusinessSuccess(data)
                    // 如果是第一页 则清空缓存
                    if (mPage == 1) {
                        mMap.clear()
                        mDataList.clear()
                    }
                    val contracts: ArrayList<Contract>? = data.data?.data
                    val formats =
                        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    if (contracts != null) {
                        mDataList.addAll(contracts)
                        for (contract in contracts) {
                            // Contracts with an empty crtTime keep whatever period they already
                            // carry. The others must match the yyyy-MM-dd HH:mm pattern, or parse
                            // throws.
                            if (!TextUtils.isEmpty(contract.crtTime)) {
                                val date: Date = formats.parse(contract.crtTime)
                                contract.period = StringUtil.getTimePeriod(date.time)
                            }
                        }
                        for (contract in contracts) {
                            // Groups by period, creating the list the first time a label appears,
                            // so two contracts in one period share one group.
                            var list = mMap[contract.period]
                            if (list == null) {
                                list = ArrayList()
                                mMap[contract.period] = list
                            }
                            list.add(contract)
                        }
                        val groups = ArrayList<ContractGroup>()
                        // ArrayMap iterates in its own key order, not in arrival order, which is
                        // why the groups are sorted next.
                        for (entry in mMap) {
                            groups.add(ContractGroup(entry.key, entry.value))
                        }
                        // 按创建时间由大到小排序
                        if (groups.size > 1) {
                            // Orders groups by the crtTime string of their first item. Because the
                            // strings use fixed-width yyyy-MM-dd HH:mm, the text order matches
                            // time order, so a group starting at "2021-05-03 10:00" comes before
                            // one starting at "2021-04-30 09:00".
                            groups.sortByDescending { it.items?.get(0)?.crtTime }
                        }
                        mGroupList.clear()
                        mGroupList.addAll(groups)
                        recycler_view.adapter?.notifyDataSetChanged()
                    }
                    // 是否还有下页数据
                    if (data.data?.totalPages ?: 0 <= mPage) {
                        refresh_layout.setEnableLoadMore(false)
                    } else {
                        refresh_layout.setEnableLoadMore(true)
                    }
                    // Takes the page number from the server response and falls back to 1 when the
                    // response has none.
                    mPage = data.data?.currentPage ?: 1
                    // Shows the list when at least one group exists and the empty-state refresh
                    // view otherwise.
                    if (mGroupList.isNotEmpty()) {
                        refresh_layout.visibility = View.VISIBLE
                        empty_refresh_layout.visibility = View.GONE
                    } else {
                        refresh_layout.visibility = View.GONE
                        empty_refresh_layout.visibility = View.VISIBLE
                    }
                }

                override fun onResponse(
                    call: Call<ResponseBean<ContractData>>?,
                    response: Response<ResponseBean<ContractData>>?
                ) {
                    super.onResponse(call, response)
                    // Stops both refresh indicators once any response arrives, whether or not it
                    // held business data.
                    refresh_layout.finishRefresh(false)
                    refresh_layout.finishLoadMore(true)
                    empty_refresh_layout.isRefreshing = false
                }

                override fun onError(msg: String?) {
                    super.onError(msg)
                    // Steps back a failed page so the next load-more asks for the same page again;
                    // page 1 is never decremented.
                    if (mPage > 1) mPage--
                    refresh_layout.finishRefresh(true)
                    refresh_layout.finishLoadMore(false)
                    empty_refresh_layout.isRefreshing = false
                }
            })
    }


    /**
     * 合同项点击
     */
    override fun onItemClick(item: Contract) {
        // Both values go as strings; processState travels under this class's TAG_TYPE key.
        pushActivity(
            Intent(
                this@ContractSearchActivity,
                ContractDetailActivity::class.java
            )
                .putExtra(TAG_TYPE, item.processState.toString())
                .putExtra(ContractDetailActivity.ARG_CONTRACT_ID, item.id.toString())
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var document: Document?
        if (RESULT_OK == resultCode) {
            if (4097 == requestCode) {
                if (data != null) {
                    document = data.getParcelableExtra("document")
                }
            }
        }
    }

    /**
     * Fixed toolbar title for this screen; onPostCreate then sets the title to the keyword.
     */
    override fun getToolbarTitle(): String {
        return "搜索列表"
    }
}
