/*
 * Fetches one process instance's comments from the document API when the paged comment list comes
 * up empty, and hands the result to a supplied handler. onZeroItemsLoaded starts the request
 * through PagingRequestHelper, whose status feeds networkState. The Retrofit callback turns
 * failures and rejected responses into recordFailure, and accepted ones into recordSuccess
 * followed by handleResponse on ioExecutor. Reaching either end of a loaded list starts no
 * request, so the whole list comes from the single initial fetch.
 */
package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.entity.DocComment
import com.norvivex.huamuoa.entity.ResponseBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.Executor

/**
 * This boundary callback gets notified when user reaches to the edges of the list for paging.
 */
class DocCommentBoundaryCallback(
   private val token: String, private val uid: Long, private val processInstanceId: Long,
   private val db: AppDatabase, private val webservice: DocumentService,
   private val handleResponse: ((response: ResponseBean<ArrayList<DocComment>>, processInstanceId: Long)-> Unit),
   private val ioExecutor: Executor) : PagedList.BoundaryCallback<DocComment>() {
    /**
     * Tracks each request type's running or failed state; its retryAllFailed re-runs a failed
     * INITIAL request.
     */
    val helper = PagingRequestHelper(ioExecutor)
    val networkState: LiveData<NetworkState> = helper.createStatusLiveData()

    @MainThread
    override fun onZeroItemsLoaded() {
        ioExecutor.execute {
            // runIfNotRunning drops the call while an INITIAL request is already in progress, so
            // repeated empty notifications do not start duplicate fetches.
            helper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) {
                webservice.getDocumentCommentList(token, uid, processInstanceId).enqueue(createWebserviceCallback(it))
            }
        }
    }

    override fun onItemAtFrontLoaded(itemAtFront: DocComment) = Unit

    @MainThread
    override fun onItemAtEndLoaded(itemAtEnd: DocComment) = Unit

    private fun createWebserviceCallback(callback: PagingRequestHelper.Request.Callback): Callback<ResponseBean<ArrayList<DocComment>>> {
        return object : Callback<ResponseBean<ArrayList<DocComment>>> {
            override fun onFailure(call: Call<ResponseBean<ArrayList<DocComment>>>, t: Throwable) {
                callback.recordFailure(t)
            }

            override fun onResponse(call: Call<ResponseBean<ArrayList<DocComment>>>, response: Response<ResponseBean<ArrayList<DocComment>>>) {
                // Accepted only with HTTP success, a non-null body and a body code equal to
                // AppConfig.HTTP_RESPONSE_SUCCESS_CODE; otherwise the failure message is the
                // body's msg, or the HTTP status text when there is no body.
                if (response.isSuccessful && response.body() != null &&
                        response.body()?.code == AppConfig.HTTP_RESPONSE_SUCCESS_CODE) {
                    insertResultIntoDb(response.body()!!, callback)
                } else callback.recordFailure(Throwable(response.body()?.msg ?: response.message()))
            }
        }
    }

    private fun insertResultIntoDb(response: ResponseBean<ArrayList<DocComment>>, callback: PagingRequestHelper.Request.Callback) {
        // Marks the request successful first, then passes the response and processInstanceId to
        // handleResponse, both on ioExecutor.
        ioExecutor.execute {
            callback.recordSuccess()
            handleResponse(response, processInstanceId)
        }
    }
}
