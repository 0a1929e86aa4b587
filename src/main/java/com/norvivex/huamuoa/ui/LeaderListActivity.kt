/*
 * Shows the weekly-arrangement list of leaders and lets the user open one leader's arrangements.
 * Each load is two chained requests: getList first fetches the current user's unconfirmed items
 * and stores their count in mUnSureSize, then requestListData fetches the leaders, tags the user's
 * own entry with that count and fills the shared list behind the adapter. A tap on the user's own
 * entry while items are pending asks whether to confirm them first. A RESULT_OK return from a
 * started screen triggers a full reload.
 */
package com.norvivex.huamuoa.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.LeaderAdapter
import com.norvivex.huamuoa.adapter.OnItemClickListener
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.LeaderService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.entity.Leader
import com.norvivex.huamuoa.entity.LeaderUnSure
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import kotlinx.android.synthetic.main.activity_leader_list.*
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LeaderListActivity : ToolbarActivity(), OnItemClickListener<Leader> {

    companion object {
        const val ARG_OFFICE_NAME = "__office:name__"
    }

    /**
     * The adapter holds this same instance, so updates must change it in place rather than replace
     * it.
     */
    private var mDataList = ArrayList<Leader>()
    private lateinit var mAdapter: LeaderAdapter
    /**
     * Pending-confirmation count from the last successful unconfirmed fetch; it stays at its old
     * value if that fetch fails.
     */
    private var mUnSureSize = 0

    override fun onItemClick(item: Leader) {
        // The current user has arrangements waiting for confirmation: offer to confirm them first
        if (mUnSureSize > 0 && item.id == SpManager.getUserId(this).toString()) {
            AlertDialog.Builder(this)
                    .setMessage("您有${mUnSureSize}项一周安排需确认，是否进入确认？")
                    .setNegativeButton(R.string.cancel) { di, _ ->
                        di?.dismiss()
                        // Declining confirmation still opens the leader's arrangements, the same
                        // as a normal tap.
                        pushActivity(Intent(this, ArrangementBrowserActivity::class.java).putExtra(ArrangementBrowserActivity.ARG_LEADER, item))
                    }
                    .setPositiveButton(R.string.ok) { _, _ ->
                        pushActivity(Intent(this, LeaderSureListActivity::class.java).putExtra(LeaderSureListActivity.ARG_LEADER_ID, item.id), 0)
                    }
                    .show()
            return
        }
        pushActivity(Intent(this, ArrangementBrowserActivity::class.java).putExtra(ArrangementBrowserActivity.ARG_LEADER, item))
    }

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_leader_list, null)
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.weekly_arrangement)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        refresh_layout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))

        // The adapter gets this activity as its click listener, which routes taps to onItemClick.
        mAdapter = LeaderAdapter(mDataList, this)
        recycler_view.adapter = mAdapter
        recycler_view.layoutManager = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.simple_recycler_divider)!!)
        recycler_view.addItemDecoration(decoration)
        refresh_layout.setOnRefreshListener {
            getList()
        }
        // Posted so the spinner is turned on after the layout is attached; the first load starts
        // right away either way.
        refresh_layout.post({
            refresh_layout.isRefreshing = true
        })
        getList()

        // The empty-state layout has its own pull-to-refresh, because the main layout is hidden
        // when the list is empty.
        empty_refresh_layout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))
        empty_refresh_layout.setOnRefreshListener {
            getList()
        }
    }

    private fun getList() {
        val retrofit = Retrofit.Builder().baseUrl("http://oa.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
        // The unconfirmed count is fetched first so mUnSureSize is set before the leader list is
        // processed. The Retrofit client is rebuilt on every call.
        retrofit.create(LeaderService::class.java)
                .unconfirmedList(SpManager.getUserId(this).toString())
                .enqueue(object : RetrofitCallAdapter<ResponseBean<ArrayList<LeaderUnSure>>>(this) {
                    override fun onBusinessSuccess(data: ResponseBean<ArrayList<LeaderUnSure>>) {
                        super.onBusinessSuccess(data)
                        mUnSureSize = data.data.size
                        requestListData()
                    }

                    // Failure here does not stop the load; the leader list is still requested,
                    // using whatever count was stored before.
                    override fun onError(msg: String?) {
                        super.onError(msg)
                        requestListData()
                    }
                })
    }

    private fun requestListData() {
        val retrofit = Retrofit.Builder().baseUrl("http://oa.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
        retrofit.create(LeaderService::class.java)
                .getLeaderList(SpManager.getToken(this) ?: "")
                .enqueue(object : RetrofitCallAdapter<ResponseBean<ArrayList<Leader>>>(this) {
                    // Both spinners are cleared on error and on any response, so neither stays
                    // stuck whichever layout is visible.
                    override fun onError(msg: String?) {
                        super.onError(msg)
                        refresh_layout.isRefreshing = false
                        empty_refresh_layout.isRefreshing = false
                    }

                    override fun onResponse(call: Call<ResponseBean<ArrayList<Leader>>>?, response: Response<ResponseBean<ArrayList<Leader>>>?) {
                        super.onResponse(call, response)
                        refresh_layout.isRefreshing = false
                        empty_refresh_layout.isRefreshing = false
                    }

                    override fun onBusinessSuccess(data: ResponseBean<ArrayList<Leader>>) {
                        super.onBusinessSuccess(data)
                        val leaderList = data.data
                        // Ids are compared as strings. For example, with 3 unconfirmed items and
                        // user id 12, only the entry with id "12" gets unSureSize = 3.
                        if (mUnSureSize > 0) {
                            val userId = SpManager.getUserId(this@LeaderListActivity)
                            leaderList.filter { it.id == userId.toString() }
                                    .forEach { it.unSureSize = mUnSureSize }
                        }
                        // Only one of the two refresh layouts is visible at a time: the list when
                        // it has entries, the empty state otherwise.
                        if (leaderList.isNotEmpty()) {
                            refresh_layout.visibility = View.VISIBLE
                            empty_refresh_layout.visibility = View.GONE
                        } else {
                            refresh_layout.visibility = View.GONE
                            empty_refresh_layout.visibility = View.VISIBLE
                        }
                        // The list is cleared and refilled rather than reassigned, so the adapter
                        // keeps seeing the same list.
                        mDataList.clear()
                        mDataList.addAll(leaderList)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any screen that returns RESULT_OK restarts both requests, so the count and the list are
        // refreshed together.
        if (RESULT_OK == resultCode) {
            getList()
        }
    }
}
