/*
 * Paging boundary callback that, when the Room-backed category list turns up empty, fetches
 * document task stats from the web service and hands a successful response, together with
 * processState, to handleResponse for storage. PagingRequestHelper makes sure only one INITIAL
 * request runs at a time, and its status is exposed through networkState. Nothing is fetched when
 * the list reaches either end, so the single request made on an empty list is the only one.
 */
package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.paging.PagedList

import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.entity.DocumentCategory
import com.norvivex.huamuoa.entity.ResponseBean
import com.google.gson.JsonElement

import java.util.concurrent.Executor

class DocumentCategoryBoundaryCallback(
    private val token: String,
    private val uid: Long,
    private val processState: Int,
    private val db: AppDatabase,
    private val webservice: DocumentService,
    private val handleResponse: (ResponseBean<JsonElement>, Int) -> Unit,
    private val ioExecutor: Executor
) : PagedList.BoundaryCallback<DocumentCategory>() {


    /**
     * Holds running, success and failure state for each RequestType, so repeated triggers don't
     * start overlapping requests.
     */
    val helper = PagingRequestHelper(ioExecutor)
    /**
     * LiveData built from the helper that reports the state of the requests it runs.
     */
    val networkState = helper.createStatusLiveData()


    @MainThread
    override fun onZeroItemsLoaded() {
        // Hops to the io executor because this method runs on the main thread; runIfNotRunning
        // drops the call if an INITIAL request is already in flight.
        ioExecutor.execute {
            helper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) {
                webservice.getDocumentTaskStats(token, uid)
                    .enqueue(createWebserviceCallback(it))
            }
        }

    }

    /**
     * marks the request as successful and hands the response to handleResponse on the io executor.
     */
    private fun insertResultIntoDb(response: ResponseBean<JsonElement>, callback: PagingRequestHelper.Request.Callback) {
        // Success is recorded before handleResponse runs, so the helper reports success even while
        // storage is still in progress.
        ioExecutor.execute {
            callback.recordSuccess()
            handleResponse(response, processState)
        }
    }

    /**
     * Left empty because the one initial request fetches all the data, so no paging happens at
     * either end.
     */
    override fun onItemAtFrontLoaded(itemAtFront: DocumentCategory) {

    }

    @MainThread
    override fun onItemAtEndLoaded(itemAtEnd: DocumentCategory) {

    }


    /**
     * every time we get a new page, we insert the items into the database.
     */
    private fun createWebserviceCallback(callback: PagingRequestHelper.Request.Callback): retrofit2.Callback<ResponseBean<JsonElement>> {
        return object : retrofit2.Callback<ResponseBean<JsonElement>> {
            override fun onFailure(call: retrofit2.Call<ResponseBean<JsonElement>>, t: Throwable) {
                callback.recordFailure(t)
            }

            override fun onResponse(
                call: retrofit2.Call<ResponseBean<JsonElement>>,
                response: retrofit2.Response<ResponseBean<JsonElement>>
            ) {
                // Three outcomes count as failure: an HTTP error, a null body, or a body whose
                // code differs from the success code. For example, an HTTP 200 whose body carries
                // any other code fails with that body's msg.
                when (response.isSuccessful) {
                    true -> {
                        response.body()?.let { value ->
                            when (value.code == AppConfig.HTTP_RESPONSE_SUCCESS_CODE) {
                                true -> insertResultIntoDb(value, callback)
                                else -> callback.recordFailure(Throwable(value.msg))
                            }
                        } ?: callback.recordFailure(Throwable(response.message()))
                    }
                    else -> callback.recordFailure(Throwable(response.message()))
                }
            }
        }
    }
}
