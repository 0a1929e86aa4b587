/*
 * Fetches the department list from the network when the paged local list turns up empty, and
 * reports request progress through networkState. onZeroItemsLoaded moves the work onto the IO
 * executor, where PagingRequestHelper lets only one initial request run at a time. The Retrofit
 * callback then either records a failure or marks success and passes the body to handleResponse on
 * the IO executor.
 */
package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.StaffService
import com.norvivex.huamuoa.entity.Department
import com.norvivex.huamuoa.entity.ResponseBean
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DepartmentBoundaryCallback(
    private val token: String,
    private val db: AppDatabase,
    private val webservice: StaffService,
    private val handleResponse: (ResponseBean<ArrayList<Department>>) -> Unit,
    private val ioExecutor: Executor
) : PagedList.BoundaryCallback<Department>() {
    val helper: PagingRequestHelper = PagingRequestHelper(ioExecutor)
    /**
     * Status LiveData derived from the helper's requests.
     */
    val networkState: LiveData<NetworkState> = helper.createStatusLiveData()

    @MainThread
    override fun onZeroItemsLoaded() {
        ioExecutor.execute(object : Runnable {
            override fun run() {
                // A second zero-items callback that arrives while the initial request is still
                // pending is ignored, not queued.
                helper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) { callback ->
                    webservice.getDepartmentList(token).enqueue(createWebserviceCallback(callback))
                }
            }
        })
    }

    @MainThread
    override fun onItemAtEndLoaded(itemAtEnd: Department) {
    }

    override fun onItemAtFrontLoaded(itemAtFront: Department) {

    }

    fun createWebserviceCallback(requestCallback: PagingRequestHelper.Request.Callback): Callback<ResponseBean<ArrayList<Department>>> {
        return object : Callback<ResponseBean<ArrayList<Department>>> {
            override fun onFailure(
                call: Call<ResponseBean<ArrayList<Department>>>,
                t: Throwable
            ) {
                requestCallback.recordFailure(t)
            }

            override fun onResponse(call: Call<ResponseBean<ArrayList<Department>>>, response: Response<ResponseBean<ArrayList<Department>>>) {
                // There are three outcomes. An HTTP failure or empty body records
                // response.message(). A body whose code differs from the success code records its
                // msg. Otherwise the body is passed on.
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()?.code == AppConfig.HTTP_RESPONSE_SUCCESS_CODE) {
                        insertResultIntoDb(response.body()!!, requestCallback)
                    } else requestCallback.recordFailure(Throwable(response.body()?.msg))
                } else requestCallback.recordFailure(Throwable(response.message()))

            }
        }
    }

    private fun insertResultIntoDb(responseBean: ResponseBean<ArrayList<Department>>, requestCallback: PagingRequestHelper.Request.Callback) {
        ioExecutor.execute(object : Runnable {
            override fun run() {
                // Success is recorded before handleResponse runs, so the status reads success even
                // while the handler is still working or if it throws.
                requestCallback.recordSuccess()
                handleResponse(responseBean)

            }
        })
    }
}
