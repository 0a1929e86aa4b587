/*
 * Shows one column of matters as a paged pull-to-refresh list and opens a detail screen when an
 * entry is tapped. The column's type and position are kept in the arguments bundle. On the first
 * resume, initView wires both refresh layouts and calls autoRefresh, and the refresh listener then
 * calls getList. Each successful page is posted to mImportantMatters, whose observer either
 * replaces or extends dataList and switches between the list and the empty view. The shared page
 * counter is reset by refresh, raised by load-more, lowered again on error and finally set to the
 * server's currentPage.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.NoticeListAdapter
import com.norvivex.huamuoa.adapter.OnItemClickListener
import com.norvivex.huamuoa.api.ImportantMattersService
import com.norvivex.huamuoa.base.BaseFragment
import com.norvivex.huamuoa.entity.ImportantMatters
import com.norvivex.huamuoa.entity.Matters
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NoticeFragment : BaseFragment(), OnItemClickListener<Matters> {

    companion object

    // 放在 arguments 里，界面重建后仍是原来的栏目
    var position: Int
        get() = arguments?.getInt("position") ?: 0
        set(value) { arguments = (arguments ?: Bundle()).apply { putInt("position", value) } }

    /**
     * Backing list handed to NoticeListAdapter; it is changed in place and the adapter notified,
     * so it must not be swapped for a new list.
     */
    val dataList = ArrayList<Matters>()
    /**
     * Page to request next; while it is 1 the observer treats the response as a fresh list rather
     * than an addition.
     */
    var page = 1
    /**
     * Falls back to 1 when there are no arguments or no key; getList also uses it to choose how
     * position maps to the category it sends.
     */
    var mType: Int
        get() = arguments?.getInt("type", 1) ?: 1
        set(value) { arguments = (arguments ?: Bundle()).apply { putInt("type", value) } }

    /**
     * Keeps initView from running again on later resumes, which would add a second divider and a
     * second observer.
     */
    var mIsFirstLoad = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (mIsFirstLoad) {
            mIsFirstLoad = false
            initView()
        }
    }

    /**
     * Carries each page from the network callback to the observer registered in initView.
     */
    val mImportantMatters = MutableLiveData<ImportantMatters>()

    fun initView() {
        val adapter = NoticeListAdapter(this, dataList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        val dividerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The drawable is asserted non-null, so a missing divider resource throws here.
        context?.let { dividerDecoration.setDrawable(ContextCompat.getDrawable(it, R.drawable.simple_recycler_divider)!!) }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(dividerDecoration)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(true)
        // Load-more stays off until a first page with data arrives.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        // Resetting to page 1 makes the observer clear the list before filling it.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { page = 1;getList() }
        activity?.let { requireView().findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).setColorSchemeColors(ContextCompat.getColor(it, R.color.colorPrimary)) }
        requireView().findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).setOnRefreshListener { page = 1; getList() }
        // Raised before the request; onError lowers it again if that page fails.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener { page++;getList() }
        context?.let { requireView().findViewById<MaterialHeader>(R.id.classHeader).setColorSchemeColors(ContextCompat.getColor(it, R.color.colorAccent)) }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        // Bound to the fragment itself rather than its view lifecycle, so it stays active as long
        // as the fragment does.
        mImportantMatters.observe(this, Observer<ImportantMatters>() { matters ->
            if (page == 1) {
                dataList.clear()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
            // A null data field adds nothing, so an empty first page leads to the empty view
            // below.
            matters.data?.let { dataList.addAll(it) }
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()

            // Which layout is visible is decided only on the first page; later pages just add
            // rows.
            if (page == 1) {
                if (dataList.isNotEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.VISIBLE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).visibility = View.GONE
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).visibility = View.GONE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout).visibility = View.VISIBLE
                }
            }

            // With totalPages 3, the response for page 3 turns load-more off; an empty result with
            // totalPages 0 also turns it off at page 1.
            if (page >= matters.totalPages) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
            }
            // The next load-more counts on from the page the server reports, not from the local
            // count.
            page = matters.currentPage
        })
    }

    private fun getList() {
        // A new Retrofit instance and service are built on every request.
        val retrofit = Retrofit.Builder()
                .baseUrl("http://api.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()

        val importantMattersService = retrofit.create(ImportantMattersService::class.java)
        // The category sent is position + 1 for type 1 and position + 3 for any other type: type 2
        // at position 1 sends 4.
        val call = importantMattersService.matterList(page, mType, if (mType == 1) (position + 1) else (position + 3))

        // Without a host activity no request is sent, because the callback adapter is built with
        // the activity.
        val fragmentActivity = activity ?: return
        call.enqueue(object : RetrofitCallAdapter<ResponseBean<ImportantMatters>>(fragmentActivity) {
            override fun onBusinessSuccess(data: ResponseBean<ImportantMatters>) {
                super.onBusinessSuccess(data)
                mImportantMatters.postValue(data.data)
            }

            override fun onResponse(call: Call<ResponseBean<ImportantMatters>>?, response: Response<ResponseBean<ImportantMatters>>?) {
                super.onResponse(call, response)
                // The view may already be gone when the response arrives, hence the safe calls;
                // both layouts are stopped because either could have started the request.
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.run { finishRefresh(); finishLoadMore() }
                view?.findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout)?.isRefreshing = false
            }

            override fun onError(s: String?) {
                super.onError(s)
                // a failed next page is asked for again on the next pull
                if (page > 1) page--
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.run { finishRefresh(); finishLoadMore() }
                view?.findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout)?.isRefreshing = false
            }
        })
    }

    /**
     * Passes the item id together with the type and position, so the detail screen knows the item
     * and its column.
     */
    override fun onItemClick(item: Matters) {
        pushActivity(Intent(activity, ImportantMattersDetailActivity::class.java)
                .putExtra(ImportantMattersDetailActivity.TAG_MATTERS_ID, item.id)
                .putExtra(ImportantMattersActivity.TAG_TYPE, mType)
                .putExtra(ImportantMattersActivity.TAG_POSITION, position)
        )
    }
}
