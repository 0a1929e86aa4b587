package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.toLiveData

import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.entity.DocComment
import com.norvivex.huamuoa.entity.ResponseBean

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Repository implementation that uses a database PagedList + a boundary callback to return a
 * listing that loads in pages.
 */
class DocCommentRepository private constructor(private val db: AppDatabase,
                                               private val appExecutors: AppExecutors,
                                               private val apiService: DocumentService) {

    companion object {
        @Volatile private var instance: DocCommentRepository? = null

        fun getInstance(db: AppDatabase, appExecutors: AppExecutors, apiService: DocumentService) =
                instance ?: synchronized(this) {
                    // Checked again inside the lock because another thread may have created the
                    // instance while this one waited.
                    instance ?: DocCommentRepository(db, appExecutors, apiService).also {
                        instance = it
                    }
                }
    }

    /**
     * Inserts the response into the database, replacing the previous contents of the table
     */
    private fun insertResultIntoDb(response: ResponseBean<ArrayList<DocComment>>?, processInstanceId: Long) {

        // A null response or null data leaves the table as it is. Positions are 1-based: the first
        // comment gets indexInResponse 1.
        response?.data?.let { list ->
            list.forEachIndexed { index, comment ->
                comment.indexInResponse = index + 1
                // Tags each row with the instance it was fetched for.
                comment.processInstanceId = processInstanceId
            }
            // Clearing and inserting in one transaction keeps observers from seeing an empty table
            // in between. The whole table is cleared, not just this instance's rows.
            db.runInTransaction {
                db.docCommentDao().nukeTable()
                db.docCommentDao().insert(list)
            }
        }
    }

    /**
     * Returns a paged listing of the comments of the given process instance.
     */
    @MainThread
    fun getPageList(token: String, uid: Long, processInstanceId: Long, pageSize: Int): Listing<DocComment> {
        // create a boundary callback which will observe when the user reaches to the edges of
        // the list and update the database with extra data.
        val boundaryCallback = DocCommentBoundaryCallback(
                token = token,
                uid = uid,
                processInstanceId = processInstanceId,
                db = db,
                webservice = apiService,
                handleResponse = this::insertResultIntoDb,
                ioExecutor = appExecutors.networkIO())

        // we are using a mutable live data to trigger refresh requests which eventually calls
        // refresh method and gets a new live data. Each refresh request by the user becomes a newly
        // dispatched data in refreshTrigger
        val refreshTrigger = MutableLiveData<Unit?>()
        // Each value set on refreshTrigger starts a new refresh, and refreshState follows that
        // latest request's LiveData. Like any switchMap, it only runs while refreshState is
        // observed.
        val refreshState = Transformations.switchMap(refreshTrigger) {
            refresh(token, uid, processInstanceId)
        }

        // Throws IllegalArgumentException when the DAO gives no data source factory.
        return db.docCommentDao().let { dao ->
            dao.findDocCommentList(processInstanceId)?.let { dataSourceFactory ->
                val livePagedList = dataSourceFactory.toLiveData(
                        pageSize = pageSize,
                        boundaryCallback = boundaryCallback)


                // refresh sets refreshTrigger with setValue, so it must be called on the main
                // thread.
                Listing(
                        pagedList = livePagedList,
                        networkState = boundaryCallback.networkState,
                        retry = {
                            boundaryCallback.helper.retryAllFailed()
                        },
                        refresh = {
                            refreshTrigger.value = null
                        },
                        refreshState = refreshState)
            } ?: throw IllegalArgumentException("Could't create a valid dataSource.")
        }


    }

    /**
     * When refresh is called, we simply run a fresh network request and when it arrives, clear
     * the database table and insert all new items in a transaction.
     * <p>
     * Since the PagedList already uses a database bound data source, it will automatically be
     * updated after the database transaction is finished.
     */
    private fun refresh(token: String, uid: Long, processInstanceId: Long ): LiveData<NetworkState> {
        val networkState = MutableLiveData<NetworkState>()
        // setValue is allowed here because getPageList and the switchMap run on the main thread.
        networkState.value = NetworkState.LOADING
        appExecutors.diskIO().execute {
            // Only the enqueue is issued from diskIO; the request itself runs asynchronously.
            apiService.getDocumentCommentList(token, uid, processInstanceId).enqueue(
                    object : Callback<ResponseBean<ArrayList<DocComment>>> {
                        override fun onFailure(call: Call<ResponseBean<ArrayList<DocComment>>>, t: Throwable) {
                            // retrofit calls this on main thread so safe to call set value
                            networkState.value = NetworkState.error(t.message)
                        }

                        override fun onResponse(
                                call: Call<ResponseBean<ArrayList<DocComment>>>,
                                response: Response<ResponseBean<ArrayList<DocComment>>>) {
                            // Success needs both an HTTP 2xx status and the application success
                            // code in the body.
                            if (response.isSuccessful && response.body()?.code == AppConfig.HTTP_RESPONSE_SUCCESS_CODE) {
                                // The callback runs on the main thread, so the database write is
                                // moved to diskIO.
                                appExecutors.diskIO().execute {
                                    db.runInTransaction {
                                        insertResultIntoDb(response.body(), processInstanceId)
                                    }
                                }
                                // It may arrive before the database write finishes.
                                networkState.postValue(NetworkState.LOADED)
                            } else {
                                // The body's msg, or the HTTP status text when there is no body.
                                if (response.raw()?.request() != null) {
                                    networkState.value = NetworkState.error(response.body()?.msg ?: response.message())
                                }
                            }
                        }
                    }
            )
        }
        return networkState
    }
}
