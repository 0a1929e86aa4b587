package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.DocumentData
import com.norvivex.huamuoa.entity.ResponseBean

import java.util.concurrent.Executor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * This boundary callback gets notified when user reaches to the edges of the list for example when
 * it reaches the end of the list or when the list is empty. It captures these signals and tries to
 * fetch new data by calling the webservice and saves the results into the database.
 * <p>
 * Database gets the new data directly by observing the changes on [PagedList] object it
 * retrieved from this class.
 * <p>
 * &nbsp;<p/>
 * By default this class calls the webservice when local database is empty but it can be
 * customized to prefetch data when user gets near to the edges of the list. Check out class
 * constructor [PagedList.Config].
 */
class DocumentBoundaryCallback(
        private val token: String,
        private val uid: Long,
        private val bizType: Int,
        private val processState: Int,
        private val db: AppDatabase,
        private val webservice: DocumentService,
        private val handleResponse: (response: ResponseBean<DocumentData>?, isInit: Boolean, bizType: Int, processState: Int) -> Unit,
        private val ioExecutor: Executor,
        private val networkPageSize: Int) : PagedList.BoundaryCallback<Document>() {
    /**
     * Database returned 0 items. We should query the backend for more items.
     *
     *
     * Another specific case is that when it worked with a database that has new item after paging.
     *
     */
    @MainThread
    override fun onZeroItemsLoaded() {
        // runIfNotRunning drops this call while an INITIAL request is still in flight, so repeated
        // empty-list signals send only one request.
        ioExecutor.execute {
            // A uid of zero or less is sent as null.
            helper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) { helperCallback ->
                webservice.getDocumentList(token = token, uid = if (uid <= 0) null else uid, bizType = bizType, processState = processState).enqueue(
                        createWebserviceCallback(helperCallback, true))
            }
        }
    }

    /**
     * User reached to the end of the list.
     *
     *
     * this method will be triggered repeatedly.
     *
     * @param itemAtEnd The last item that was retrieved from the database.
     */
    @MainThread
    override fun onItemAtEndLoaded(itemAtEnd: Document) {
        ioExecutor.execute {
            // Rows are numbered from 1, so only an end item that closes a full page goes on: with
            // networkPageSize 20, 20 and 40 request more, while 18, 19 or 23 (a short last page)
            // return.
            if (itemAtEnd.indexInResponse < networkPageSize - 1 || itemAtEnd.indexInResponse % networkPageSize != 0){
                return@execute
            }
            // With networkPageSize 20, indexInResponse 20 gives pageIndex 1 and 40 gives 2; pages
            // are numbered from 1, so page 2 and page 3 are asked for.
            val pageIndex = (itemAtEnd.indexInResponse + 1) / networkPageSize
            // At most one AFTER request runs at a time; repeated end-of-list signals are dropped
            // while one is pending.
            helper.runIfNotRunning(PagingRequestHelper.RequestType.AFTER) { helperCallback ->
                webservice.getDocumentList(token = token, uid = if (uid <= 0) null else uid, bizType = bizType, processState = processState,
                        page = pageIndex + 1, pageSize = networkPageSize).enqueue(
                        createWebserviceCallback(helperCallback, false))
            }
        }
    }

    /**
     * isRefresh is true for the initial load and reaches handleResponse as isInit.
     */
    private fun createWebserviceCallback(helperCallback: PagingRequestHelper.Request.Callback, isRefresh: Boolean) = object : Callback<ResponseBean<DocumentData>> {
        override fun onFailure(call: Call<ResponseBean<DocumentData>>, t: Throwable) {
            // The recorded failure turns networkState into an error and lets retryAllFailed run
            // the request again.
            helperCallback.recordFailure(t)
        }

        override fun onResponse(call: Call<ResponseBean<DocumentData>>,
                                response: Response<ResponseBean<DocumentData>>) {
            if (response.isSuccessful && response.body()?.code == AppConfig.HTTP_RESPONSE_SUCCESS_CODE) {
                insertResultIntoDb(response.body(), helperCallback, isRefresh)
            } else helperCallback.recordFailure(Throwable(response.body()?.msg ?: response.message()))
        }
    }

    private fun insertResultIntoDb(response: ResponseBean<DocumentData>?, helperCallback: PagingRequestHelper.Request.Callback, isRefresh: Boolean) {
        ioExecutor.execute {
            // Success is recorded before handleResponse writes the data, both on ioExecutor.
            helperCallback.recordSuccess()
            handleResponse(response, isRefresh, bizType, processState)
        }
    }
    /**
     * every time it gets new items, boundary callback simply inserts them into the database and
     * paging library takes care of refreshing the list if necessary.
     */
    val helper = PagingRequestHelper(ioExecutor)

    /**
     * there is no guarantee that the same thread will be used for each callback hence PagedList
     * executor is used by the LiveData to post value updates
     */
    val networkState: LiveData<NetworkState> = helper.createStatusLiveData()
}
