/*
 * Loads one user's detail through the repository, and starts a new lookup only when the id
 * actually changes.
 */
package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.norvivex.huamuoa.db.UserRepository

class UserDetailViewModel(
        private val repository: UserRepository
) : ViewModel() {
    private val mId = MutableLiveData<Long>()
    private lateinit var mToken: String

    val detail = Transformations.switchMap(mId) {
        input -> repository.getUserDetail(mToken, input)
    }

    /**
     * Call this before an id reaches an observed detail, because the switchMap reads the lateinit
     * mToken.
     */
    fun init(token: String) {
        mToken = token
    }

    fun setId(id: Long) {
        if (mId.value == null || id != mId.value) {
            mId.value = id
        }
    }
}
