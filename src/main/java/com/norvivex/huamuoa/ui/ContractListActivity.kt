/*
 * Shows a paged list of contracts for one processing type (taken from the launching intent) and
 * groups them under period headings. A pull-to-refresh or load-more gesture sets the page counter
 * and calls getList, which asks the contract service for that page. On success, the page's
 * contracts go into a flat list and a period-keyed map, and the group list the adapter reads is
 * rebuilt from that map. The refresh and empty layouts swap visibility depending on whether any
 * group exists. Tapping a contract opens its detail screen.
 */
package com.norvivex.huamuoa.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ContractListActivity : ToolbarActivity(), OnItemClickListener<Contract> {

    companion object {
        const val TAG = "ContractListActivity"
        const val TAG_TYPE = "TAG_TYPE"
    }

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_contract_list, null)
    }

    private var mKeyword: String? = null
    /**
     * Maps each period label to every contract loaded so far with that label. It is cleared only
     * when page 1 arrives, so later pages add to the existing groups.
     */
    val mMap = ArrayMap<String, ArrayList<Contract>>()
    /**
     * Holds all contracts loaded so far, in arrival order. Its size is compared with the server's
     * total to decide whether more pages remain.
     */
    val mDataList = arrayListOf<Contract>()
    /**
     * This is the same list instance given to the adapter, so it is changed in place rather than
     * replaced.
     */
    val mGroupList = ArrayList<ContractGroup>()
    override fun getToolbarTitle(): String {
        return ""
    }

    private var mType = "1" // 待办pending 已办completed
    private var mPage = 1

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // If the extra is absent, this becomes an empty string, not the default "1".
        mType = intent.getStringExtra(TAG_TYPE) ?: ""
        setToolbarTitle(if (mType == "1") "待办合同" else "已办合同")

        // The adapter keeps a reference to mGroupList, so later changes to that list only show up
        // after notifyDataSetChanged.
        findViewById<RecyclerView>(R.id.recycler_view).adapter = ContractListAdapter(this, mGroupList)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.simple_recycler_divider)!!)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(dividerItemDecoration)

        // 初始化刷新 ui
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            // A refresh restarts from page 1; getList then clears the collected data before adding
            // the new page.
            mKeyword = null
            mPage = 1
            getList()

        }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener {
            // The page counter is advanced before the request; onError moves it back if the
            // request fails.
            mPage++
            getList()
        }
        findViewById<MaterialHeader>(R.id.classHeader).setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))
        // The empty-state layout has its own refresh gesture, so the user can reload while the
        // main list is hidden.
        findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).setOnRefreshListener {
            mKeyword = null
            mPage = 1
            getList()
        }
        mKeyword = null
        getList()
    }

    // 获取合同列表
    private fun getList() {
        // A new Retrofit instance and service are built on every call to getList.
        val contractService: ContractService = Retrofit.Builder()
            .baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build().create(ContractService::class.java)
        // The request sends the current page, the stored user id as a string, the type parsed to
        // an Int, and the keyword.
        contractService.contractList(mPage, SpManager.getUserId(this).toString(), mType.toInt(), mKeyword)
            .enqueue(object : RetrofitCallAdapter<ResponseBean<ContractData>>(this) {
                override fun onBusinessSuccess(data: ResponseBean<ContractData>) {
                    super.onBusinessSuccess(data)
                    // Page 1 means a fresh load, so all three collections are emptied and the
                    // response replaces the list instead of extending it.
                    if (mPage == 1) {
                        mGroupList.clear()
                        mMap.clear()
                        mDataList.clear()
                    }
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    // If the response has no inner list, the groups stay as they are, but
                    // load-more state and visibility below are still updated.
                    data.data?.data?.let { list ->
                        mDataList.addAll(list)
                        list.forEach {
                            // Contracts with an empty creation time are not parsed and keep
                            // whatever period they already have.
                            if (!TextUtils.isEmpty(it.crtTime)) {
                                val date: Date = inputFormat.parse(it.crtTime)
                                it.period = StringUtil.getTimePeriod(date.time)
                            }
                        }
                        list.forEach {
                            // This gets or creates the bucket for the contract's period and writes
                            // it back, so a contract that is the first in its period starts a new
                            // group.
                            val periodList = mMap[it.period] ?: arrayListOf()
                            periodList.add(it)
                            mMap[it.period] = periodList
                        }
                        val groups = arrayListOf<ContractGroup>()
                        // ArrayMap iterates in key-hash order, not insertion order, so the groups
                        // are sorted afterwards.
                        for (i in mMap) {
                            groups.add(ContractGroup(i.key, i.value))
                        }
                        if (groups.size > 1) {
                            // Groups are ordered by the creation-time string of their first item.
                            // With the zero-padded "yyyy-MM-dd HH:mm" format, descending string
                            // order matches newest-first.
                            groups.sortByDescending { it.items?.get(0)?.crtTime }
                        }
                        // mMap holds every loaded page, so the groups are rebuilt from scratch
                        mGroupList.clear()
                        mGroupList.addAll(groups)
                        findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
                    }
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                    // Example: with totalItem 25, page 1 brings 20 items, 20 < 25, so load-more
                    // stays on; page 2 adds 5, 25 <= 25, so it is turned off. A missing total
                    // counts as 0 and turns it off.
                    if ((data.data?.totalItem ?: 0) <= mDataList.size) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                    }
                    if (mGroupList.isNotEmpty()) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.VISIBLE
                        findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).visibility = View.GONE
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.GONE
                        findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).visibility = View.VISIBLE
                    }
                }

                override fun onResponse(call: Call<ResponseBean<ContractData>>?, response: Response<ResponseBean<ContractData>>?) {
                    super.onResponse(call, response)
                    // This stops the indicators on both layouts once an HTTP response arrives.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(true)
                    findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).isRefreshing = false
                }

                override fun onError(msg: String?) {
                    super.onError(msg)
                    // This rolls the page back so the next load-more asks for the same page again.
                    // For example, if page 3 fails, mPage returns to 2, and the next load-more
                    // raises it to 3 again.
                    if (mPage > 1) mPage--
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
                    findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).isRefreshing = false
                }
            })
    }

    /**
     * The contract's process state is passed under TAG_TYPE, and its id, as a string, under the
     * detail screen's id key.
     */
    override fun onItemClick(item: Contract) {
        pushActivity(Intent(this, ContractDetailActivity::class.java)
            .putExtra(TAG_TYPE, item.processState.toString())
            .putExtra(ContractDetailActivity.ARG_CONTRACT_ID, item.id.toString()))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && 4097 == requestCode) {
            data?.getParcelableExtra<Document>("document")?.run {}
        }
    }
}
