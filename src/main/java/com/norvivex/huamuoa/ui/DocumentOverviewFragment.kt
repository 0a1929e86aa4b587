/*
 * Shows a count for each business type under one document process state, and opens a document list
 * when a row is tapped. onViewCreated reads the state and the query-all flag from the arguments,
 * wires up the adapter and two pull-to-refresh layouts, then starts requestListData. That method
 * fetches task statistics over Retrofit, picks the JSON sub-object for the current state, turns
 * its three counts into DocumentCategory rows, and refills mDataList in place before it notifies
 * the adapter. Each request callback shown stops both refresh spinners.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.DocumentCategoryAdapter2
import com.norvivex.huamuoa.adapter.OnItemClickListener
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.base.BaseFragment
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.DocumentCategory
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager

import com.google.gson.JsonElement

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class DocumentOverviewFragment : BaseFragment(), OnItemClickListener<DocumentCategory> {
    lateinit var  mAdapter : DocumentCategoryAdapter2
    var  mProcessState: Int = 0
    private var mIsQueryAll: Boolean = false

    /**
     * This is the backing list handed to the adapter when the adapter is created. It is only
     * cleared and refilled, never reassigned, so the object given to the adapter stays the one
     * being updated.
     */
    var mDataList: ArrayList<DocumentCategory> =  ArrayList()

    /**
     * The host activity must be a ToolbarActivity, and with no attached context nothing happens.
     * The tapped row supplies the biz type, the fragment supplies its state and query flag, and
     * ARG_FROM_OVERVIEW marks that the list was opened from here.
     */
    override fun onItemClick(item: DocumentCategory) {
        val toolbarActivity = context as ToolbarActivity?
        if (toolbarActivity != null) {
            toolbarActivity.pushActivity(Intent(toolbarActivity, DocumentListActivity::class.java)
                    .putExtra(DocumentListActivity.ARG_BIZ_TYPE, item.bizType)
                    .putExtra(DocumentListActivity.ARG_PROCESS_STATE, mProcessState)
                    .putExtra(DocumentListActivity.ARG_IS_QUERY_ALL, mIsQueryAll)
                    .putExtra(DocumentListActivity.ARG_FROM_OVERVIEW, true))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_document_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val context = context
        if (context != null) {

            // The arguments are read here, before the first requestListData call below, so the
            // response is parsed against the right state. They come from newInstance and survive
            // fragment recreation.
            arguments?.let {
                mProcessState = it.getInt(ARG_PROCESS_STATE)
                mIsQueryAll = it.getBoolean(ARG_IS_QUERY_ALL)
            }

            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary))


            // The adapter is built with mDataList while it is still empty, and rows appear only
            // after a successful response refills it.
            val adapter = DocumentCategoryAdapter2(mDataList, this)
            mAdapter = adapter
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.adapter = adapter


            requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)

            val itemDecor = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)


            itemDecor.setDrawable(ContextCompat.getDrawable(context, R.drawable.simple_recycler_divider)!!)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(itemDecor)

            // Pulling down on either the list layout or the empty-state layout reruns the same
            // request.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.let { it ->
                it.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {

                    override fun onRefresh() {
                        requestListData()
                    }

                });
            }

            // Posted so the spinner is switched on in a later message, once the view is attached,
            // rather than during view creation.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.post(object : Runnable {

                override fun run() {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.let {
                        it.isRefreshing = true;
                    }
                }

            })

            // The first load starts at once. The spinner turned on above is switched off by
            // whichever callback ends the request.
            requestListData();

            requireView().findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout)?.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary))

            requireView().findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout)?.let {
                it.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {

                    override fun onRefresh() {
                        requestListData();
                    }

                });
            }
            
        }
    }

    private fun requestListData() {
        val context = context

        if (context != null) {
            // A new Retrofit instance and a new service are built on every refresh. The call is
            // enqueued, so the result arrives later through the callbacks below.
            val retrofit = Retrofit.Builder()
                    .baseUrl("http://oa-server.example:1081")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(LiveDataCallAdapterFactory())
                    .build()
            val service = retrofit.create(DocumentService::class.java)


            service.getDocumentTaskStats(SpManager.getToken(context) ?: "", SpManager.getUserId(context)).enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(context) {
                // The view is read null-safely because the fragment's view may already be gone
                // when the call finishes. Both spinners are stopped because either one may be
                // showing.
                override fun onError(msg: String?) {
                    super.onError(msg)
                    view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.let {
                        it.isRefreshing = false
                    }
                    view?.findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout)?.let {
                        it.isRefreshing = false
                    }
                }

                // Mirrors onError so that a call that got an HTTP response also ends both
                // spinners.
                override fun onResponse(call: Call<ResponseBean<JsonElement>>?, response: Response<ResponseBean<JsonElement>>?) {
                    super.onResponse(call, response)
                    view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.let {
                        it.isRefreshing = false
                    }
                    view?.findViewById<SwipeRefreshLayout>(R.id.empty_refresh_layout)?.let {
                        it.isRefreshing = false
                    }
                }

                // Example: with mProcessState equal to PROCESS_STATE_ALL_RUNNING and data
                // {"allRunningTask":{"handle":3,"review":1,"meetingNotice":0}}, the list becomes
                // HANDLE 3, REVIEW 1, MEETING 0 in that order. The other two keys are ignored.
                override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                    super.onBusinessSuccess(data)
                    val list: MutableList<DocumentCategory> = ArrayList()
                    // The list is cleared before parsing, so a null data field or a missing key
                    // for the current state leaves it empty.
                    mDataList.clear()

                    data.data?.let {
                        it.asJsonObject?.let {jobject ->
                            if (Document.PROCESS_STATE_PERSONAL_OVER == mProcessState && jobject.has("personalOverTask")) {
                                val pot = jobject.getAsJsonObject("personalOverTask")
                                list.add(DocumentCategory(Document.BIZ_TYPE_HANDLE, mProcessState, pot.get("handle").asInt));

                                list.add(DocumentCategory(Document.BIZ_TYPE_REVIEW, mProcessState, pot.get("review").asInt));
                                list.add(DocumentCategory(Document.BIZ_TYPE_MEETING, mProcessState, pot.get("meetingNotice").asInt));
                            }

                            if (Document.PROCESS_STATE_ALL_RUNNING == mProcessState && jobject.has("allRunningTask")) {
                                val art = jobject.getAsJsonObject("allRunningTask")
                                list.add(DocumentCategory(Document.BIZ_TYPE_HANDLE, mProcessState, art.get("handle").asInt));

                                list.add(DocumentCategory(Document.BIZ_TYPE_REVIEW, mProcessState, art.get("review").asInt));
                                list.add(DocumentCategory(Document.BIZ_TYPE_MEETING, mProcessState, art.get("meetingNotice").asInt));
                            }


                            if (Document.PROCESS_STATE_ALL_FINISHED == mProcessState&& jobject.has("allFinishedTask")) {
                                val aft = jobject.getAsJsonObject("allFinishedTask")
                                list.add(DocumentCategory(Document.BIZ_TYPE_HANDLE, mProcessState, aft.get("handle").asInt));

                                list.add(DocumentCategory(Document.BIZ_TYPE_REVIEW, mProcessState, aft.get("review").asInt));
                                list.add(DocumentCategory(Document.BIZ_TYPE_MEETING, mProcessState, aft.get("meetingNotice").asInt));
                            }
                        }
                    }

                    // notifyDataSetChanged redraws every row, since the whole list was replaced.
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();

                }
            })
        }

    }

    companion object {
        /**
         * Stores the state and flag in the arguments bundle, which onViewCreated reads back.
         */
        fun newInstance(processState: Int, isQueryAll: Boolean): DocumentOverviewFragment {
            val f = DocumentOverviewFragment()
            val args = Bundle()
            args.putInt(ARG_PROCESS_STATE, processState)
            args.putBoolean(ARG_IS_QUERY_ALL, isQueryAll)
            f.arguments = args
            return f
        }

        /**
         * These are the same key strings as the activity's constants, but these are the ones used
         * for the fragment's bundle.
         */
        const val ARG_PROCESS_STATE = "__process_state__"
        const val ARG_IS_QUERY_ALL = "__is_query_all__"
    }
}
