/*
 * Exposes a paged meeting list for a token: setting the token builds a repository Listing, and the
 * page list, network state and refresh state switch to follow whichever Listing is current.
 */
package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.norvivex.huamuoa.db.Listing
import com.norvivex.huamuoa.db.MeetingRepository
import com.norvivex.huamuoa.entity.Meeting

class MeetingListViewModel(
        private val repository: MeetingRepository
) : ViewModel() {

    private val mToken = MutableLiveData<String>()
    /**
     * Each new token value builds a fresh Listing, passing 10000 as the second argument to
     * getPageList.
     */
    private val repoResult: LiveData<Listing<Meeting>> = Transformations.map(mToken) {
        input -> repository.getPageList(input, 10000)
    }

    // Now we use the data passed through the Listing that is passed on by the Repository class.
    val pageList = Transformations.switchMap(repoResult, { it.pagedList })
    val networkState = Transformations.switchMap(repoResult, { it.networkState })
    val refreshState = Transformations.switchMap(repoResult, { it.refreshState })
    
    fun setToken(token: String) {
        mToken.value = token
    }

    /**
     * This does nothing until a token is set and a switched result is observed, because repoResult
     * stays empty until then.
     */
    fun refresh() {
            repoResult.value?.refresh?.invoke()
    }

    fun retry() {
            repoResult.value?.retry?.invoke()
    }
}
