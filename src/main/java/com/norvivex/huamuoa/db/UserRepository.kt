/*
 * Serves user details as LiveData by giving NetworkBoundResource a database lookup by id, a rule
 * for when to refetch, and a remote call that carries the caller's token. The constructor is
 * private, so the one shared instance is created lazily through getInstance.
 */
package com.norvivex.huamuoa.db

import androidx.lifecycle.LiveData

import com.norvivex.huamuoa.api.UserService
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.deepvoxel.cmia.storage.ApiResponse
import com.deepvoxel.cmia.storage.ApiSuccessResponse

class UserRepository private constructor(
    private val db: AppDatabase,
    private val appExecutors: AppExecutors,
    private val apiService: UserService
) {
    fun getUserDetail(token: String, id: Long): LiveData<Resource<User>> {
        return object : NetworkBoundResource<User, ResponseBean<User>>(AppExecutors()) {
            override fun processResponse(response: ApiSuccessResponse<ResponseBean<User>>): ResponseBean<User> {
                return super.processResponse(response)
            }

            override fun saveCallResult(item: ResponseBean<User>) {
                val data = item.data

            }

            /**
             * Fetches remotely when no row exists or the stored user has sysUserId 0; any other
             * stored user is used as it is.
             */
            override fun shouldFetch(data: User?): Boolean {
                return (data == null) || (data.sysUserId == 0L)
            }

            override fun loadFromDb(): LiveData<User> {
                return db.userDao().findOne(id)
            }

            override fun createCall(): LiveData<ApiResponse<ResponseBean<User>>> {
                return apiService.getUserDetail(token, id)
            }
        }.asLiveData()
    }

    companion object {

        @Volatile
        private var instance: UserRepository? = null

        fun getInstance(
            db: AppDatabase,
            appExecutors: AppExecutors,
            apiService: UserService
        ): UserRepository {
            if (instance == null) {
                synchronized(this) {
                    // Rechecked under the lock so that two threads which both saw null do not each
                    // create an instance; @Volatile on instance makes the write visible to the
                    // unlocked first check.
                    if (instance == null) {
                        instance = UserRepository(db, appExecutors, apiService)
                    }
                }
            }
            return instance!!
        }
    }
}
