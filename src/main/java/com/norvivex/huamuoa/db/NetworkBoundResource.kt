/*
 * Combines a database LiveData and a network call into one Resource stream held in a
 * MediatorLiveData. It starts as loading with no data and uses the first database value to decide
 * whether to fetch; otherwise it only re-emits database values as success, loading or error. A
 * successful response is saved on the disk executor and read back through a fresh loadFromDb on
 * the main executor, so emitted data comes from the database rather than from the response.
 */
package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.deepvoxel.cmia.storage.ApiEmptyResponse
import com.deepvoxel.cmia.storage.ApiErrorResponse
import com.deepvoxel.cmia.storage.ApiResponse
import com.deepvoxel.cmia.storage.ApiSuccessResponse

/**
 * Serves the database value, fetches from the network when shouldFetch says so, saves the result
 * and serves the database again.
 */
abstract class NetworkBoundResource<ResultType, RequestType>
/**
 * loadFromDb is called during this base constructor, before the subclass initializes its own
 * properties.
 */
@MainThread constructor(private val appExecutors: AppExecutors) {

    private val result = MediatorLiveData<Resource<ResultType>>()

    init {
        result.value = Resource.loading(null)
        val dbSource = loadFromDb()
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            // dbSource was removed just above because MediatorLiveData rejects adding a source
            // again with a different observer, which both branches do.
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) { setValue(Resource.success(it)) }
            }
        }
    }

    @MainThread
    private fun setValue(newValue: Resource<ResultType>) {
        // Resource is a data class, so an equal status, data and message is not emitted twice.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        // Re-attach dbSource so its value is shown while loading.
        result.addSource(dbSource) { setValue(Resource.loading(it)) }
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            result.removeSource(dbSource)
            when (response) {
                is ApiSuccessResponse -> appExecutors.diskIO().execute {
                    saveCallResult(processResponse(response))
                    appExecutors.mainThread().execute {
                        // A fresh LiveData, so the newly saved value is read.
                        result.addSource(loadFromDb()) { setValue(Resource.success(it)) }
                    }
                }
                is ApiEmptyResponse -> appExecutors.mainThread().execute {
                    // Nothing is saved for an empty response, and the database is simply read
                    // again.
                    result.addSource(loadFromDb()) { setValue(Resource.success(it)) }
                }
                is ApiErrorResponse -> result.addSource(dbSource) {
                    setValue(Resource.error(response.errorMessage, it))
                }
            }
        }
    }

    fun asLiveData(): LiveData<Resource<ResultType>> = result

    @WorkerThread
    protected open fun processResponse(response: ApiSuccessResponse<RequestType>) = response.body

    @WorkerThread
    protected abstract fun saveCallResult(item: RequestType)

    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>
}
