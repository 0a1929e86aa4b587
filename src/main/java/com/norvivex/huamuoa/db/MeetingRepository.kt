/*
 * Singleton repository that serves meetings from the local database, fills it from the network,
 * and builds a Listing of paged data, load state and refresh and retry actions. getPageList pairs
 * the DAO's paged factory with a MeetingBoundaryCallback. That callback's handleResponse clears
 * the table and writes the fresh list. A refresh sends the same request through a switchMap, so
 * each trigger produces a new state LiveData. getMeetingDetail builds a NetworkBoundResource on
 * top of the DAO's single-row query.
 */
package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.toLiveData
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.MeetingService
import com.norvivex.huamuoa.entity.Meeting
import com.norvivex.huamuoa.entity.ResponseBean
import com.deepvoxel.cmia.storage.ApiResponse
import com.deepvoxel.cmia.storage.ApiSuccessResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 会议数据仓库
 */
class MeetingRepository private constructor(
    private val db: AppDatabase,
    private val appExecutors: AppExecutors,
    private val apiService: MeetingService
) {

    /**
     * Call this on the main thread, because the returned refresh action sets refreshTrigger.value
     * directly.
     */
    @MainThread
    fun getPageList(token: String, pageSize: Int): Listing<Meeting> {
        val dbFactory = requireNotNull(db.meetingDao().findList()) { "Could't create a valid dataSource." }
        val boundaryCallback = MeetingBoundaryCallback(
            token, db,
            apiService, { response ->
                insertResultIntoDb(response)
            }, appExecutors.networkIO()
        )
        // The boundary callback starts a network load when the query returns zero rows.
        val requestSource = dbFactory.toLiveData(
            pageSize = pageSize,
            boundaryCallback = boundaryCallback
        )
        val refreshTrigger = MutableLiveData<Unit>()
        // Each trigger switches refreshResult to the new LiveData from refresh(token), so
        // observers only see the state of the latest refresh.
        val refreshResult = Transformations.switchMap(refreshTrigger) {
            refresh(token)
        }
        val loadingState = boundaryCallback.networkState
        // retry reruns only the failed requests that the boundary callback's helper recorded; it
        // does not repeat a failed refresh.
        return Listing(
            pagedList = requestSource,
            networkState = loadingState,
            refreshState = refreshResult,
            refresh = {
                refreshTrigger.value = null
            },
            retry = {
                boundaryCallback.helper.retryAllFailed()
            }
        )
    }

    private fun refresh(token: String): LiveData<NetworkState> {
        val networkState = MutableLiveData<NetworkState>()
        // The value is set directly because refresh runs inside the switchMap on the main thread.
        networkState.value = NetworkState.LOADING
        appExecutors.diskIO().execute {
            apiService.getMeetingList(token).enqueue(object : Callback<ResponseBean<ArrayList<Meeting>>> {
                override fun onFailure(call: Call<ResponseBean<ArrayList<Meeting>>>, t: Throwable) {
                    networkState.value = NetworkState.error(t.message)
                }

                override fun onResponse(
                    call: Call<ResponseBean<ArrayList<Meeting>>>,
                    response: Response<ResponseBean<ArrayList<Meeting>>>
                ) {
                    if (response.isSuccessful
                        && response.body()?.code == AppConfig.HTTP_RESPONSE_SUCCESS_CODE
                    ) {
                        // The write is queued on diskIO, but LOADED is posted straight away, so
                        // observers can see LOADED before the rows are stored. insertResultIntoDb
                        // opens its own transaction nested inside this one.
                        appExecutors.diskIO().execute {
                            db.runInTransaction {
                                insertResultIntoDb(response.body())
                        }}
                        networkState.postValue(NetworkState.LOADED)
                    } else {
                        // When the raw response has no request, no error is set and the state
                        // stays LOADING.
                        if (response.raw()?.request() != null) {
                            // The body's msg, or the HTTP status text when there is no body.
                            networkState.value = NetworkState.error(response.body()?.msg ?: response.message())
                        }
                    }
                }
            })
        }

        return networkState
    }

    private fun insertResultIntoDb(response: ResponseBean<ArrayList<Meeting>>?) {
        // A null response or null data does nothing and leaves the existing rows in place. For
        // example, three meetings get orderIndex 1, 2 and 3, and the delete and insert then run in
        // one transaction.
        response?.data?.let { data ->
            data.forEachIndexed { index, meeting -> meeting.orderIndex = index + 1 }
            db.runInTransaction {
                db.meetingDao().nukeTable()
                db.meetingDao().insert(data)
            }
        }
    }

    fun getMeetingDetail(token: String, id: Long): LiveData<Resource<Meeting>> {
        return object : NetworkBoundResource<Meeting, ResponseBean<Meeting>>(
            AppExecutors()
        ) {
            override fun saveCallResult(item: ResponseBean<Meeting>) {
                val data = item.data
            }

            /**
             * A fetch happens only when no row with this id is stored, or when the stored row has
             * id 0.
             */
            override fun shouldFetch(data: Meeting?): Boolean {
                return data == null || data.id == 0L
            }

            override fun loadFromDb(): LiveData<Meeting> {
                return db.meetingDao().findOne(id)
            }

            override fun createCall(): LiveData<ApiResponse<ResponseBean<Meeting>>> {
                return apiService.getMeetingDetail(token, id)
            }

            override fun processResponse(response: ApiSuccessResponse<ResponseBean<Meeting>>): ResponseBean<Meeting> {
                return super.processResponse(response)
            }
        }.asLiveData()
    }

    // For Singleton instantiation
    companion object {

        // For Singleton instantiation
        @Volatile
        private var instance: MeetingRepository? = null

        /**
         * The volatile field is read without a lock and checked again inside synchronized, so only
         * one instance is created. Once the instance exists, the arguments of later calls are
         * ignored.
         */
        fun getInstance(
            db: AppDatabase, appExecutors: AppExecutors, apiService: MeetingService
        ) =
            instance
                ?: synchronized(this) {
                instance
                    ?: MeetingRepository(db, appExecutors, apiService).also { instance = it }
            }
    }
}
