package com.norvivex.huamuoa.db

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.toLiveData

import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.entity.DocComment
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.DocumentData
import com.norvivex.huamuoa.entity.ResponseBean
import com.deepvoxel.cmia.storage.ApiResponse
import com.deepvoxel.cmia.storage.ApiSuccessResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Process-wide singleton; instances are only obtained through getInstance.
 */
class DocumentRepository private constructor(private val db: AppDatabase,
                         private val appExecutors: AppExecutors,
                         private val apiService: DocumentService) {

    // keep the returned listing in a viewmodel
    // creates a paged list liveData
    @MainThread
    fun getPageList(token: String,
                    uid: Long,
                    bizType: Int,
                    processState: Int,
                    pageSize: Int): Listing<Document> {
        // create a boundary callback which will observe when the user reaches to the edges of the list and update the database with extra data
        val boundaryCallback = DocumentBoundaryCallback(
                token = token,
                uid = uid,
                bizType = bizType,
                processState = processState,
                db = db,
                webservice = apiService,
                handleResponse = this::insertResultIntoDb,
                ioExecutor = appExecutors.networkIO(),
                networkPageSize = pageSize)
        // each value set here triggers a refresh
        val refreshTrigger = MutableLiveData<Unit>()
        // The paged list reads Room rows filtered by bizType and processState, and the boundary
        // callback loads further pages from the network as the list edges are reached.
        return Listing(
                // get the data source
                pagedList = (db.documentDao().findDocumentList(bizType = bizType, processState = processState)
                        ?: throw IllegalArgumentException("Could't create a valid dataSource.")).toLiveData(pageSize = pageSize,
                        boundaryCallback = boundaryCallback),
                networkState = boundaryCallback.networkState,
                retry = { boundaryCallback.helper.retryAllFailed() },
                refresh = { refreshTrigger.value = null },
                refreshState = Transformations.switchMap(refreshTrigger) {
                    // switchMap starts a new refresh for every refreshTrigger value, and
                    // refreshState then follows only the newest request's state.
                    refresh(token = token,
                            uid = uid,
                            bizType = bizType,
                            processState = processState,
                            pageSize = pageSize)
                })
    }

    // 刷新
    private fun refresh(token: String,
                        uid: Long,
                        bizType: Int,
                        processState: Int,
                        pageSize: Int): LiveData<NetworkState> {
        val networkState = MutableLiveData<NetworkState>()
        // setValue must run on the main thread, which getPageList requires, so LOADING is visible
        // before the request starts.
        networkState.value = NetworkState.LOADING
        // A uid of zero or below is sent as null, so the list is not filtered by
        // user.
        val userId = if (uid > 0L) uid else null
        appExecutors.diskIO().execute {
            apiService.getDocumentList(token,
                    uid = userId,
                    bizType = bizType,
                    processState = processState,
                    pageSize = pageSize).enqueue(
                    object : Callback<ResponseBean<DocumentData>> {
                        override fun onFailure(call: Call<ResponseBean<DocumentData>>, t: Throwable) {
                            // On Android, Retrofit delivers callbacks on the main thread, so
                            // setValue is allowed here.
                            networkState.value = NetworkState.error(t.message)
                        }

                        override fun onResponse(call: Call<ResponseBean<DocumentData>>, response: Response<ResponseBean<DocumentData>>) {
                            // post the result to db on the disk executor
                            if (response.isSuccessful && response.body()?.let { it.code == AppConfig.HTTP_RESPONSE_SUCCESS_CODE } == true) {
                                // Database writes are kept off the callback thread.
                                appExecutors.diskIO().execute {
                                    db.runInTransaction {
                                        insertResultIntoDb(response.body(), isRefresh = true, bizType = bizType, processState = processState)
                                    }
                                }
                                // 这里肯定是要dispatch数据的成功
                                networkState.postValue(NetworkState.LOADED)
                            } else {
                                // The body's msg, or the HTTP status text when there is no body.
                                val request = response.raw()?.request()
                                if (request != null) {
                                    networkState.value = NetworkState.error(response.body()?.msg ?: response.message())
                                }
                            }
                        }
                    })
        }
        return networkState
    }

    /**
     *  数据保存到数据库
     */
    fun insertResultIntoDb(response: ResponseBean<DocumentData>?, isRefresh: Boolean, bizType: Int, processState: Int) {
        // If the response, its data or the inner list is null, nothing is deleted or inserted, so
        // existing rows stay.
        response?.data?.data?.let { list ->
            // Rows are numbered from 1 on a refresh, else on from the list's stored rows, so the
            // boundary callback can tell which page to ask for next.
            val start = if (isRefresh) 1 else db.documentDao().getStartIndex(bizType = bizType, processState = processState)
            for (index in list.indices) {
                list[index].indexInResponse = start + index
                val comments: List<DocComment>? = list[index].comments
                // Rows are tagged with the requested processState, because the list query and
                // nukeTable both filter on it.
                list[index].processState = processState
                // Only the last comment is copied into the row; when comments are null or empty,
                // those fields stay as received.
                if (comments?.isNotEmpty() == true) {
                    comments.last().let { last ->
                        list[index].lastCommentDepartment = last.grpName
                        list[index].lastComment = last.message
                        list[index].lastCommentTime = last.auditTime
                    }
                }
            }
            // The delete and insert commit together, so observers never see an empty table in
            // between. For example, a refresh's 20 rows replace every row for that bizType and
            // processState, while a further page is added to them.
            db.runInTransaction {
                if (isRefresh) db.documentDao().nukeTable(bizType = bizType, processState = processState)
                db.documentDao().insert(list)
            }
        }
    }

    fun getDocumentDetail(token: String, id: String): LiveData<Resource<Document>> {
        return object : NetworkBoundResource<Document, ResponseBean<Document>>(appExecutors = AppExecutors()) {
            override fun loadFromDb() = db.documentDao().findOne(id)

            /**
             * The server is queried only when no row is cached, so a cached detail is never
             * fetched again.
             */
            override fun shouldFetch(data: Document?) = data == null

            override fun saveCallResult(item: ResponseBean<Document>) {
                // 插入详情数据
                item.data?.let {
                    // If data is null, nothing is saved and loadFromDb keeps returning null.
                    db.documentDao().insert(it)
                }
            }

            override fun createCall(): LiveData<ApiResponse<ResponseBean<Document>>> {
                return apiService.getDocumentDetail(token, id)
            }

            override fun processResponse(response: ApiSuccessResponse<ResponseBean<Document>>): ResponseBean<Document> {
                return super.processResponse(response)
            }
        }.asLiveData()
    }

    companion object {
        @Volatile
        private var instance: DocumentRepository? = null

        fun getInstance(db: AppDatabase,
                        appExecutors: AppExecutors,
                        apiService: DocumentService): DocumentRepository =
                instance ?: synchronized(this) {
                    // The second check inside the lock keeps a single instance; once it exists,
                    // arguments from later calls are ignored.
                    instance ?: DocumentRepository(db, appExecutors, apiService)
                            .also { instance = it }
                }
    }

}
