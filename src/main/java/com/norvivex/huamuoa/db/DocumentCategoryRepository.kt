/*
 * Keeps a local table of document-category counts for one process state in sync with a
 * task-statistics endpoint, and exposes it as a paged list. getPageList builds a paged LiveData
 * from the DAO. It attaches a boundary callback that fetches more data at the list edges and wires
 * a refresh trigger to refresh. Both the boundary callback and refresh store results through
 * insertResultIntoDb, which rebuilds that state's rows from the JSON response. One shared instance
 * is created through getInstance.
 */
package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.toLiveData

import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.DocumentCategory
import com.norvivex.huamuoa.entity.ResponseBean
import com.google.gson.JsonElement

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Repository class that works with local and remote data sources.
 */
class DocumentCategoryRepository private constructor(private val db: AppDatabase,
                         private val appExecutors: AppExecutors,
                         private val apiService: DocumentService) {

    /**
     * Inserts the response into the database while also assigning position indices to items.
     */
    fun insertResultIntoDb(response: ResponseBean<JsonElement>?, processState: Int) {
        val list = mutableListOf<DocumentCategory>()
        // A null response or a missing data object leaves the list empty, so the transaction below
        // still clears this state's rows and inserts nothing.
        response?.data?.asJsonObject?.let {
            // Rows are added only by the block whose constant equals processState and whose key is
            // present. That block adds three categories in the order handle, review, meeting,
            // reading each field as an int.
            if (Document.PROCESS_STATE_PERSONAL_OVER == processState && it.has("personalOverTask")) {
                it.getAsJsonObject("personalOverTask").let {
                    list.add(DocumentCategory(Document.BIZ_TYPE_HANDLE, processState, it["handle"].asInt))
                    list.add(DocumentCategory(Document.BIZ_TYPE_REVIEW, processState, it["review"].asInt))
                    list.add(DocumentCategory(Document.BIZ_TYPE_MEETING, processState, it["meetingNotice"].asInt))
                }
            }

            if (Document.PROCESS_STATE_ALL_RUNNING == processState && it.has("allRunningTask")) {
                it.getAsJsonObject("allRunningTask").let {
                    list.add(DocumentCategory(Document.BIZ_TYPE_HANDLE, processState, it["handle"].asInt))
                    list.add(DocumentCategory(Document.BIZ_TYPE_REVIEW, processState, it["review"].asInt))
                    list.add(DocumentCategory(Document.BIZ_TYPE_MEETING, processState, it["meetingNotice"].asInt))
                }
            }

            if (Document.PROCESS_STATE_ALL_FINISHED == processState && it.has("allFinishedTask")) {
                it.getAsJsonObject("allFinishedTask").let {
                    list.add(DocumentCategory(Document.BIZ_TYPE_HANDLE, processState, it["handle"].asInt))
                    list.add(DocumentCategory(Document.BIZ_TYPE_REVIEW, processState, it["review"].asInt))
                    list.add(DocumentCategory(Document.BIZ_TYPE_MEETING, processState, it["meetingNotice"].asInt))
                }
            }
        }

        // Positions are 1-based in the order the rows were added: handle gets 1, review 2 and
        // meeting 3.
        list.mapIndexed { index, entity -> entity.indexInResponse = index + 1 }
        // Clearing and inserting in one transaction means readers never see this state's rows
        // removed without their replacements.
        db.runInTransaction {
            db.documentCategoryDao().nukeTable(processState)
            db.documentCategoryDao().insert(list)
        }
    }

    /**
     * Returns a Listing of document categories for the given process state.
     */
    @MainThread
    fun getPageList(token: String, id: Long, processState: Int, pageSize: Int): Listing<DocumentCategory> {
        // create a boundary callback which will observe when the user reaches to the edges of
        // the list and update the database with extra data.
        val boundaryCallback = DocumentCategoryBoundaryCallback(token,
                id,
                processState,
                db, apiService, this::insertResultIntoDb, appExecutors.networkIO())
        // The paged list reads from the database, and the boundary callback loads from the network
        // when the local data runs out. A null factory fails at once with
        // IllegalArgumentException.
        val liveData = db.documentCategoryDao()
                .findCategoryList(processState)
                ?.toLiveData(pageSize = pageSize, boundaryCallback = boundaryCallback)
                ?: throw IllegalArgumentException("Could't create a valid dataSource.")

        val refreshTrigger = MutableLiveData<Unit?>()
        // Each value set on refreshTrigger, even null, starts a new refresh call, and refreshState
        // follows the LiveData of the latest one.
        val refreshState = Transformations.switchMap(refreshTrigger) {
            refresh(token, id, processState)
        }

        return Listing(
                pagedList = liveData,
                networkState = boundaryCallback.networkState,
                retry = {
                    boundaryCallback.helper.retryAllFailed()
                },
                refresh = {
                    refreshTrigger.value = null
                },
                refreshState = refreshState
        )
    }

    /**
     * Returns a LiveData that starts as LOADING and is updated by the asynchronous request; the
     * enqueue call itself is made from the disk executor.
     */
    private fun refresh(token: String, id: Long, processState: Int): LiveData<NetworkState> {
        val networkState = MutableLiveData<NetworkState>()
        networkState.value = NetworkState.LOADING
        appExecutors.diskIO().execute {
            apiService
                    .getDocumentTaskStats(token, id)
                    .enqueue(object : Callback<ResponseBean<JsonElement>> {
                        override fun onFailure(call: Call<ResponseBean<JsonElement>>, throwable: Throwable) {
                            // retrofit calls this on main thread so safe to call set value
                            networkState.value = NetworkState.error(throwable.message)
                        }

                        override fun onResponse(
                                call: Call<ResponseBean<JsonElement>>,
                                response: Response<ResponseBean<JsonElement>>) {
                            val body = response.body()
                            // Success needs an HTTP success status, a non-null body and a body
                            // code equal to the configured success code. Any other response sets
                            // an error, unless the raw request is null, in which case the state
                            // stays LOADING.
                            if (response.isSuccessful && body != null
                                    && AppConfig.HTTP_RESPONSE_SUCCESS_CODE == body.code) {
                                // The database write is queued on the disk executor, and LOADED is
                                // posted right after queuing, without waiting for the write to
                                // finish.
                                appExecutors.diskIO().execute {
                                    db.runInTransaction {
                                        insertResultIntoDb(response.body(), processState)
                                    }
                                }
                                networkState.postValue(NetworkState.LOADED)
                            } else if (null != response.raw()?.request()) {
                                // retrofit calls this on main thread so safe to call set value
                                networkState.value = NetworkState.error(body?.msg ?: response.message())
                            }
                        }
                    })
        }
        return networkState
    }

    companion object {
        // For Singleton instantiation
        @Volatile private var instance: DocumentCategoryRepository? = null

        /**
         * Double-checked locking on the volatile field: the first call builds the instance, and
         * later calls return it and ignore their arguments.
         */
        fun getInstance(db: AppDatabase, appExecutors: AppExecutors, apiService: DocumentService) =
            instance ?: synchronized(this) {
                instance ?: DocumentCategoryRepository(db, appExecutors, apiService).also { instance = it }
            }
    }
}
