/*
 * Shows meetings as a paged, pull-to-refresh list, and tapping an item opens that meeting in
 * MeetingBrowserActivity. onPostCreate builds a Retrofit MeetingService and passes it, through a
 * factory, into MeetingListViewModel. It gives the view model the stored token, then ties the
 * adapter and the refresh spinner to the view model's paged list, network state and refresh state.
 * Failed page loads call retry through the adapter, and pull-to-refresh calls refresh.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.MeetingAdapter
import com.norvivex.huamuoa.adapter.OnItemClickListener
import com.norvivex.huamuoa.api.MeetingService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.db.NetworkState
import com.norvivex.huamuoa.entity.Meeting
import com.norvivex.huamuoa.util.InjectorUtils
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.viewmodel.MeetingListViewModel

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MeetingListListActivity : ToolbarActivity(), OnItemClickListener<Meeting> {

    private lateinit var mViewModel: MeetingListViewModel

    override fun onItemClick(item: Meeting) {
        // The whole Meeting is passed as a parcel, so the browser screen needs no further lookup
        // to get its id and name.
        pushActivity(Intent(this, MeetingBrowserActivity::class.java).putExtra(MeetingBrowserActivity.ARG_MEETING, item))
    }

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_meeting_list, null)
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.meeting_room)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))

        // The factory receives the executors and the network service, so the view model can be
        // built with these dependencies instead of a no-argument constructor.
        val viewModelFactory = InjectorUtils.provideMeetingListViewModelFactory(this, AppExecutors(), createMeetingService())

        mViewModel = ViewModelProviders.of(this, viewModelFactory).get(MeetingListViewModel::class.java)

        val token = SpManager.getToken(this)
        // A missing token is passed as an empty string, so the view model always receives a
        // non-null value.
        mViewModel.setToken(token ?: "")

        // The lambda lets the adapter's error row ask the view model to repeat the failed load.
        val adapter = MeetingAdapter(this) {
            mViewModel.retry()
        }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@MeetingListListActivity)

            //增加分隔线
            addItemDecoration(DividerItemDecoration(this@MeetingListListActivity, DividerItemDecoration.VERTICAL).apply {
                // The !! throws if the divider drawable cannot be loaded.
                setDrawable(ContextCompat.getDrawable(this@MeetingListListActivity, R.drawable.simple_recycler_divider)!!)
            })
        }

        //观察带有分页列表的 LiveData
        mViewModel.pageList.observe(this, Observer<PagedList<Meeting>> {
            adapter.submitList(it)
        })

        //观察网络请求的状态
        mViewModel.networkState.observe(this, Observer {
            // Load status is forwarded to the adapter, which can show loading or error state
            // alongside the items.
            adapter.setNetworkState(it)
        })

        //观察刷新请求时的状态
        mViewModel.refreshState.observe(this, Observer {
            // The spinner stays visible only while the refresh state equals LOADING; every other
            // state hides it.
            findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = it == NetworkState.LOADING
        })

        //下拉刷新时重新加载
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            mViewModel.refresh()
        }
    }

    /**
     * 创建会议室服务类
     */
    private fun createMeetingService(): MeetingService {
        // Uses the same server base as the meeting page URL. Gson parses the responses, and
        // LiveDataCallAdapterFactory lets service methods return LiveData.
        val retrofit = Retrofit.Builder().baseUrl("http://meeting.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
        return retrofit.create(MeetingService::class.java)
    }
}
