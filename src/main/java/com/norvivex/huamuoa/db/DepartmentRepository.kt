/*
 * Builds a paged list of departments that reads from the local Room table and fills that table
 * from the staff API. getPageList joins a DepartmentBoundaryCallback, which fetches when the table
 * has no rows, to a Room DataSource.Factory, and exposes both through a Listing. A refresh call
 * fires refreshTrigger, whose switchMap runs refresh to download the whole list again. Both paths
 * end in insertResultIntoDb, which empties the department table and inserts the fetched rows with
 * a 1-based orderIndex. Callers share a single repository obtained through getInstance.
 */
package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.toLiveData
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.StaffService
import com.norvivex.huamuoa.entity.Department
import com.norvivex.huamuoa.entity.ResponseBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Department is loaded from the API, inserted into the database, and then always be loaded from the database.
 */
class DepartmentRepository private constructor(private val db: AppDatabase, private val appExecutors: AppExecutors,
                           private val apiService: StaffService) {

    companion object {
        @Volatile
        private var instance: DepartmentRepository ?= null

        /**
         * Double-checked locking: the outer check skips the lock once an instance exists, and the
         * inner check inside synchronized stops two racing callers from each building one.
         * Arguments passed after the first creation are ignored.
         */
        fun getInstance(db: AppDatabase, appExecutors: AppExecutors, apiService: StaffService): DepartmentRepository {
            return instance ?: synchronized(this) {
                instance ?: DepartmentRepository(db, appExecutors, apiService).also { instance = it }
            }
        }
    }

    /**
     * 获取分页的组织机构目录
     * @param token 访问服务器端口的token。
     * @param pageSize 每页展示的条数。
     */
    @MainThread
    fun getPageList(token: String, pageSize: Int): Listing<Department> {
        // The boundary callback gets insertResultIntoDb as its handler, so paged fetches write
        // through the same clear-and-insert path as refresh.
        val boundaryCallback = DepartmentBoundaryCallback(token = token, db = db, webservice = apiService,
                handleResponse = this::insertResultIntoDb, ioExecutor = appExecutors.networkIO())
        // Throws IllegalArgumentException if the DAO returns no factory.
        val factory = db.departmentDao().findDepartmentList() ?: throw IllegalArgumentException("Could't create a valid dataSource.")
        // The paged list observes the table, so rows written by either the boundary callback or
        // refresh show up without further wiring.
        val livePagedList = factory.toLiveData(pageSize = pageSize, boundaryCallback = boundaryCallback)

        val refreshTrigger = MutableLiveData<Unit>()
        // Each value set on the trigger makes switchMap call refresh again and move refreshState
        // to that call's new NetworkState LiveData.
        val refreshState = Transformations.switchMap(refreshTrigger) {
            refresh(token)
        }

        // retry re-runs boundary-callback requests recorded as failed; a failed refresh is
        // repeated only by calling refresh again.
        return Listing(pagedList = livePagedList, networkState = boundaryCallback.networkState,
                refreshState = refreshState, refresh = {
            refreshTrigger.value = null
        }, retry = {
            boundaryCallback.helper.retryAllFailed()
        })
    }

    /**
     * 请求服务端数据，在存储到本地数据库中，并且刷新显示到界面上。
     */
    private fun refresh(token: String): LiveData<NetworkState> {
        // A new LiveData for each call, starting at LOADING, so each refresh reports only its own
        // outcome.
        val networkState = MutableLiveData<NetworkState>()
        networkState.value = NetworkState.LOADING
        appExecutors.diskIO().execute {
            apiService.getDepartmentList(token = token).enqueue(
                    object : Callback<ResponseBean<ArrayList<Department>>> {
                        override fun onFailure(call: Call<ResponseBean<ArrayList<Department>>>, t: Throwable) {
                            networkState.value = NetworkState.error(t.message)
                        }

                        override fun onResponse(call: Call<ResponseBean<ArrayList<Department>>>, response: Response<ResponseBean<ArrayList<Department>>>) {
                            // Accepted only when HTTP succeeded, a body exists and its code equals
                            // AppConfig.HTTP_RESPONSE_SUCCESS_CODE; an HTTP 200 whose body carries
                            // any other code goes to the else branch.
                            if (response.isSuccessful && response.body() != null &&
                                    response.body()?.code == AppConfig.HTTP_RESPONSE_SUCCESS_CODE) {
                                appExecutors.diskIO().execute {
                                    db.runInTransaction {
                                        insertResultIntoDb(response.body())
                                    }
                                }
                                // Posted for an accepted response, without waiting for the queued
                                // insert.
                                networkState.postValue(NetworkState.LOADED)
                            } else {
                                // An error state is set only when the raw response carries a
                                // request; otherwise the state stays at LOADING.
                                val errorRequest = response.raw()?.request()
                                // The body's msg, or the HTTP status text when there is no body.
                                if (errorRequest != null) {
                                    networkState.value = NetworkState.error(response.body()?.msg ?: response.message())
                                }
                            }
                        }
                    }
            )
        }
        return networkState
    }

    /**
     * 插入服务端响应的数据保存到本地数据库中。
     */
    internal fun insertResultIntoDb(response: ResponseBean<ArrayList<Department>>?) {
        // A null response or null data leaves the table untouched, so the existing rows remain.
        if (response == null) return
        val items = response.data ?: return
        // orderIndex follows server order starting at 1: the first three departments get 1, 2 and
        // 3.
        items.forEachIndexed { index, department ->
            department.orderIndex = index + 1
        }
        // Deleting and inserting in one transaction replaces the rows as one unit; if the insert
        // throws, the delete is rolled back too.
        db.runInTransaction {
            db.departmentDao().nukeTable()
            db.departmentDao().insert(items)
        }
    }
}
