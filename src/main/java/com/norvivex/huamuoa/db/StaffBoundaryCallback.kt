/*
 * Loads a department's staff list from the network when the paged staff list is empty, and reports
 * how that request is going through networkState. onZeroItemsLoaded is the only trigger, since
 * reaching either end of the list does nothing. The Retrofit callback fails the request unless
 * both the HTTP status and the body's code mean success. On success the body goes to the supplied
 * handleResponse on the I/O executor.
 */
package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.paging.PagedList
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.StaffService
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.Staff
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StaffBoundaryCallback(internal val token: String,
                            internal val departmentId: Long,
                            private val db: AppDatabase,
                            internal val webservice: StaffService,
                            private val handleResponse: (ResponseBean<ArrayList<Staff>>?) -> Unit,
                            private val ioExecutor: Executor) : PagedList.BoundaryCallback<Staff>() {
    /**
     * networkState is built from this helper, so it shows the status of every request started
     * through it.
     */
    val helper = PagingRequestHelper(ioExecutor)
    val networkState = helper.createStatusLiveData()

    @MainThread
    override fun onZeroItemsLoaded() {
        ioExecutor.execute {
            // If an INITIAL request is already running when the list is seen empty again, the
            // helper does not start a second one.
            helper.runIfNotRunning(PagingRequestHelper.RequestType.INITIAL) {
                webservice.getStaffList(token, departmentId).enqueue(createWebserviceCallback(it))
            }
        }
    }

    @MainThread
    override fun onItemAtEndLoaded(itemAtEnd: Staff) {
    }

    override fun onItemAtFrontLoaded(itemAtFront: Staff) {
    }

    fun createWebserviceCallback(callback: PagingRequestHelper.Request.Callback)
            : Callback<ResponseBean<ArrayList<Staff>>> {
        return object : Callback<ResponseBean<ArrayList<Staff>>> {
            override fun onFailure(call: Call<ResponseBean<ArrayList<Staff>>>, t: Throwable) {
                callback.recordFailure(t)
            }

            override fun onResponse(call: Call<ResponseBean<ArrayList<Staff>>>,
                                    response: Response<ResponseBean<ArrayList<Staff>>>) {
                if (response.isSuccessful) {
                    // A null body fails the first check, and a missing code becomes -1 before the
                    // comparison.
                    if (response.body() != null && (response.body()?.code ?: -1) == AppConfig.HTTP_RESPONSE_SUCCESS_CODE) {
                        response.body()?.let {
                            insertResultIntoDb(response.body(), callback)
                        }
                    } else callback.recordFailure(Throwable(response.body()?.msg))
                } else callback.recordFailure(Throwable(response.message()))
            }
        }
    }

    private fun insertResultIntoDb(response: ResponseBean<ArrayList<Staff>>?,
                                   callback: PagingRequestHelper.Request.Callback) {
        ioExecutor.execute {
            // Success is recorded before handleResponse runs, so networkState can show success
            // while the result is still being handled.
            callback.recordSuccess()
            handleResponse(response)
        }
    }

}
