/*
 * Fetches the whole meeting list from the network when the paged local list comes up empty, and
 * passes the parsed response to a function the caller supplies. onZeroItemsLoaded runs the request
 * on ioExecutor through PagingRequestHelper as an INITIAL request. The Retrofit callback then
 * either records a failure or, on success, records success and calls handleResponse on ioExecutor.
 * networkState follows the status of requests that go through the helper.
 */
package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.MeetingService
import com.norvivex.huamuoa.entity.Meeting
import com.norvivex.huamuoa.entity.ResponseBean
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 数据边界回调
 */
class MeetingBoundaryCallback(
    private val token: String,
    private val db: AppDatabase,
    private val webservice: MeetingService,
    private val handleResponse: (response: ResponseBean<ArrayList<Meeting>>?) -> Unit,
    private val ioExecutor: Executor
) :
    PagedList.BoundaryCallback<Meeting>() {

    /**
     * 数据请求助手
     */
    val helper = PagingRequestHelper(ioExecutor)

    /**
     * This comes from helper, so it also reflects retries that are started through
     * helper.retryAllFailed.
     */
    val networkState: LiveData<NetworkState> = helper.createStatusLiveData()

    /**
     * 数据库无数据时回调加载初始数据
     */
    @MainThread
    override fun onZeroItemsLoaded() {
        ioExecutor.execute {
            // If an INITIAL request is already running, this block is skipped, so repeated empty
            // loads do not start duplicate calls.
            helper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) {
                webservice.getMeetingList(token).enqueue(
                    createWebserviceCallback(it)
                )
            }
        }
    }

    /**
     * Nothing is fetched here, because the list is only loaded in full from onZeroItemsLoaded.
     */
    override fun onItemAtFrontLoaded(itemAtFront: Meeting) {
    }

    /**
     * 列表末尾项加载时回调
     */
    @MainThread
    override fun onItemAtEndLoaded(itemAtEnd: Meeting) {}

    private fun insertResultIntoDb(
        response: ResponseBean<ArrayList<Meeting>>?,
        callback: PagingRequestHelper.Request.Callback
    ) {
        ioExecutor.execute {
            // Success is recorded before handleResponse runs, so networkState can report success
            // before the data has been written.
            callback.recordSuccess()
            handleResponse(response)
        }
    }

    private fun createWebserviceCallback(callback: PagingRequestHelper.Request.Callback):
            Callback<ResponseBean<ArrayList<Meeting>>> {
        return object : Callback<ResponseBean<ArrayList<Meeting>>> {
            override fun onFailure(
                call: Call<ResponseBean<ArrayList<Meeting>>>
                , t: Throwable
            ) {
                callback.recordFailure(t)
            }

            override fun onResponse(
                call: Call<ResponseBean<ArrayList<Meeting>>>,
                response: Response<ResponseBean<ArrayList<Meeting>>>
            ) {
                // A 2xx HTTP status alone is not enough, because the body's code must also equal
                // AppConfig.HTTP_RESPONSE_SUCCESS_CODE. On failure, the error text is the body's
                // msg, or the HTTP status text when there is no body.
                if (response.isSuccessful
                    && response.body()?.code == AppConfig.HTTP_RESPONSE_SUCCESS_CODE
                ) {
                    insertResultIntoDb(response.body(), callback)
                } else callback.recordFailure(Throwable(response.body()?.msg ?: response.message()))
            }
        }
    }
}
