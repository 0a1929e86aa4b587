package com.norvivex.huamuoa.db

import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.toLiveData
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.StaffService
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.Staff
import com.deepvoxel.cmia.storage.ApiResponse
import com.deepvoxel.cmia.storage.ApiSuccessResponse
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StaffRepository private constructor(private val db: AppDatabase,
                                          private val appExecutors: AppExecutors,
                                          private val apiService: StaffService) {
    /**
     * Double-checked locking: the volatile read skips the lock once the instance exists. Later
     * calls ignore their arguments and return the first instance.
     */
    companion object {
        @Volatile
        private var instance: StaffRepository? = null

        fun getInstance(db: AppDatabase, appExecutors: AppExecutors, apiService: StaffService) =
                instance ?: synchronized(this) {
                    instance ?: StaffRepository(db, appExecutors, apiService).also { instance = it }
                }
    }

    /**
     * Returns a Listing of the staff of the given department.
     */
    @MainThread
    fun getPageList(token: String,
                departmentId: Long,
                pageSize: Int): Listing<Staff> {
        // create a boundary callback which loads the staff list from the network when the
        // database has none, and whose failed requests can be retried.
        val boundaryCallback = StaffBoundaryCallback(
                token = token,
                departmentId = departmentId,
                db = db,
                webservice = apiService,
                handleResponse = this::insertResultIntoDb,
                ioExecutor = appExecutors.networkIO())

        // we are using a mutable live data to trigger refresh requests which eventually calls
        // refresh method and gets a new live data. Each refresh request by the user becomes a newly
        // dispatched data in refreshTrigger
        val refreshTrigger = MutableLiveData<Unit>()
        // Each value set on refreshTrigger starts a new refresh, and refreshState switches to that
        // request's state.
        val refreshState = Transformations.switchMap(refreshTrigger) {
            refresh(token, departmentId)
        }

        // We use toLiveData Kotlin extension function here, you could also use LivePageListBuilder
        val staffList = db.staffDao().findContactList(departmentId)
                ?.toLiveData(pageSize = pageSize, boundaryCallback = boundaryCallback)
                ?: throw IllegalArgumentException("Could't create a valid dataSource.")

        return Listing(
                pagedList = staffList,
                networkState = boundaryCallback.networkState,
                retry = { boundaryCallback.helper.retryAllFailed() },
                refresh = { refreshTrigger.value = null },
                refreshState = refreshState
        )
    }

    /**
     * Reloads the staff list of the department from the network and stores it in the database.
     */
    private fun refresh(token: String, depId: Long): LiveData<NetworkState> {
        val networkState = MutableLiveData<NetworkState>()
        // setValue is allowed here because switchMap runs refresh on the main thread.
        networkState.value = NetworkState.LOADING
        appExecutors.diskIO().execute {
            apiService.getStaffList(token, depId).enqueue(
                    object : Callback<ResponseBean<ArrayList<Staff>>> {
                        override fun onFailure(call: Call<ResponseBean<ArrayList<Staff>>>,
                                               t: Throwable) {
                            networkState.value = NetworkState.error(t.message)
                        }

                        override fun onResponse(call: Call<ResponseBean<ArrayList<Staff>>>,
                                                response: Response<ResponseBean<ArrayList<Staff>>>) {
                            var data: ResponseBean<ArrayList<Staff>>? = null
                            if (response.isSuccessful
                                    && (response.body()?.code
                                            ?: -1) == AppConfig.HTTP_RESPONSE_SUCCESS_CODE) {
                                data = response.body()
                                // The database write runs on the disk executor, not on the
                                // Retrofit callback thread.
                                appExecutors.diskIO().execute {
                                    db.runInTransaction {
                                        insertResultIntoDb(data)
                                    }
                                }
                                networkState.postValue(NetworkState.LOADED)
                            } else {
                                // report the server's error message
                                val rawResponse = response.raw()
                                // The error text comes from the body's msg field, or the HTTP
                                // status text when there is no body.
                                if (rawResponse?.request() != null) {
                                    networkState.value = NetworkState.error(response.body()?.msg ?: response.message())
                                }

                            }
                        }
                    })
        }

        return networkState
    }

    /**
     * 向数据库插入数据
     **/
    fun insertResultIntoDb(body: ResponseBean<ArrayList<Staff>>?) {
        // A null body or null data leaves the table unchanged.
        body?.apply {
            data?.also {
                it.mapIndexed { i, staff -> staff.orderIndex = i + 1 }
                // Clearing and inserting in one transaction means observers never see the empty
                // table between the two steps. This replaces the staff of every department with
                // this list.
                db.runInTransaction {
                    db.staffDao().nukeTable()
                    db.staffDao().insert(it)
                }
            }
        }
    }

    /**
     * 查询获取联系人详情
     **/
    fun getStaffDetail(token: String, id: Long): LiveData<Resource<Staff>> {
        // Serves the cached staff row first, then fetches the detail from the network and stores
        // it with REPLACE.
        return object : NetworkBoundResource<Staff, ResponseBean<Staff>>(AppExecutors()) {
            override fun saveCallResult(item: ResponseBean<Staff>) {
                item.data?.also {
                    db.staffDao().insert(it)
                }
            }

            /**
             * Fetch when nothing is cached, when the cached id is 0, or when departmentName is
             * empty because the join found no department.
             */
            override fun shouldFetch(data: Staff?): Boolean = data?.let {
                return it.id == 0L || TextUtils.isEmpty(it.departmentName)
            } ?: true

            override fun loadFromDb(): LiveData<Staff> = db.staffDao().findOne(id)

            override fun createCall(): LiveData<ApiResponse<ResponseBean<Staff>>> =
                    apiService.getStaffDetail(token, id)

            override fun processResponse(response: ApiSuccessResponse<ResponseBean<Staff>>): ResponseBean<Staff> {
                return super.processResponse(response)
            }
        }.asLiveData()

    }
}
