/*
 * Shows a leader's unconfirmed weekly arrangements, loaded through LeaderService.unconfirmedList
 * with the leader id passed in the intent, and offers a menu action that confirms them all at
 * once. onPostCreate reads the id, binds the recycler view to mDataList, hooks both refresh
 * layouts to a reset-and-reload, then loads once. getList replaces the list contents on success
 * and stops every spinner on response or error. Tapping a row opens CreateArrangementBookActivity,
 * and an OK result from it reloads the list.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.LeaderSureListAdapter
import com.norvivex.huamuoa.adapter.OnItemClickListener
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.LeaderService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.entity.LeaderUnSure
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.UiUtil
import com.google.gson.JsonElement

import kotlinx.android.synthetic.main.activity_leader_sure_list.*

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 一周安排确认 列表
 */
class LeaderSureListActivity : ToolbarActivity(), OnItemClickListener<LeaderUnSure> {

    /**
     * ARG_LEADER_ID is the intent extra key for the leader id, read in onPostCreate and forwarded
     * when opening a row.
     */
    companion object {
        const val TAG = "LeaderSureListActivity"
        /**
         * 负责人 id
         */
        const val ARG_LEADER_ID = "TAG_LEADER_ID"
    }

    /**
     * 负责人 id
     */
    private var mLeaderId: String = ""

    /**
     * 搜索关键词
     */
    private var mKeyword: String? = null

    //一页数据 列表 数据
    val mDataList = arrayListOf<LeaderUnSure>()

    //默认 第一页 下次加载的时候 会自动+1
    private var mPage = 1

    /**
     * Inflating with no parent means the XML root's layout params are not applied at this point.
     */
    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_leader_sure_list, null)
    }

    /**
     * Returning true makes the all_sure menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.all_sure, menu)
        return true
    }

    /**
     * The draft item runs confirm-all; every other item falls through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (R.id.draft == item.itemId) {
            allSure()
            true
        } else
            super.onOptionsItemSelected(item)

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // A missing extra becomes an empty string, so mLeaderId is never null and requests still
        // go out with that value.
        mLeaderId = intent.getStringExtra(ARG_LEADER_ID) ?: ""

        setToolbarTitle("一周安排确认")

        val adapter = LeaderSureListAdapter(this, mDataList)

        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this)

        val divider = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )
        // The !! throws if the divider drawable cannot be resolved.
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.simple_recycler_divider)!!)
        recycler_view.addItemDecoration(divider)

        // Pull-to-refresh clears the keyword and resets mPage to 1 before reloading.
        refresh_layout.setOnRefreshListener {
            mKeyword = null
            mPage = 1
            getList()
        }
        refresh_layout.setOnLoadMoreListener {
            // mPage is bumped before the request, and getList replaces the whole list rather than
            // appending to it.
            mPage++
            getList()
        }

        //刷新 控件颜色
        classHeader.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent))
        // With both gestures off, the outer layout does not start reloads itself, and the
        // placeholder layout is the one that reloads on pull.
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setEnableLoadMore(false)

        //占位符 刷新 样式
        empty_refresh_layout.setColorSchemeColors(
            ContextCompat.getColor(this,
                R.color.colorPrimary)
        )
        // Performs the same reset and reload as the main refresh listener.
        empty_refresh_layout.setOnRefreshListener {
            mKeyword = null
            mPage = 1
            getList()
        }

        //刷新 未确认 列表
        mKeyword = null
        // Runs only after the adapter and listeners are set, so the first result lands in the
        // attached adapter.
        getList()
    }

    /**
     * 未确认列表 刷新
     */
    private fun getList() {
        // A fresh Retrofit instance and service are built on every call.
        val retrofit: Retrofit = Retrofit.Builder().baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
        val leaderService = retrofit.create(LeaderService::class.java)

        leaderService.unconfirmedList(mLeaderId).enqueue(object :
            RetrofitCallAdapter<ResponseBean<ArrayList<LeaderUnSure>>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<ArrayList<LeaderUnSure>>) {
                super.onBusinessSuccess(data)
                // Clearing and refilling keeps the same list instance the adapter holds, so 5 rows
                // followed by a 3-item response shows 3 rows.
                mDataList.clear()
                mDataList.addAll(data.data)
                recycler_view.adapter?.notifyDataSetChanged()
            }

            // Spinners stop after base handling, whatever the business outcome.
            override fun onResponse(call: Call<ResponseBean<ArrayList<LeaderUnSure>>>?, response: Response<ResponseBean<ArrayList<LeaderUnSure>>>?) {
                super.onResponse(call, response)
                //停止 刷新等待
                refresh_layout.finishRefresh(false)
                refresh_layout.finishLoadMore(false)
                empty_refresh_layout.isRefreshing = false
            }

            // Stops spinners on failure too, so none keep running.
            override fun onError(msg: String?) {
                super.onError(msg)
                //停止 刷新等待
                refresh_layout.finishRefresh(false)
                refresh_layout.finishLoadMore(false)
                empty_refresh_layout.isRefreshing = false
            }
        })
    }

    /**
     * 全部确认
     */
    private fun allSure() {
        // Builds its own Retrofit instance, the same way getList does.
        val retrofit: Retrofit = Retrofit.Builder().baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
        val leaderService = retrofit.create(LeaderService::class.java)

        leaderService.confirm(mLeaderId).enqueue(object :
            RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            // On success it shows a toast, then finishes with RESULT_OK for the caller.
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)
                UiUtil.printToast(this@LeaderSureListActivity, "全部确认完成")
                setResult(RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Any OK result reloads the list; the request code is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) getList()
    }

    /**
     * Passes the tapped item and the leader id, using request code 0.
     */
    override fun onItemClick(item: LeaderUnSure) {
        pushActivity(Intent(this, CreateArrangementBookActivity::class.java)
            .putExtra(CreateArrangementBookActivity.ARG_LEADER_ITEM, item).putExtra(CreateArrangementBookActivity.ARG_LEADER_ID, mLeaderId), 0)
    }

    /**
     * Returns empty; the visible title is set by setToolbarTitle in onPostCreate.
     */
    override fun getToolbarTitle(): String {
        return ""
    }
}
