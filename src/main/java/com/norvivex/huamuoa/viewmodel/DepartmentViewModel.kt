/*
 * Exposes a paged department list for a token. Setting the token makes the repository build a new
 * listing, and pageList, networkState and refreshState switch to that listing's streams. refresh
 * and retry act on the current listing.
 */
package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.paging.PagedList

import com.norvivex.huamuoa.db.DepartmentRepository
import com.norvivex.huamuoa.db.Listing
import com.norvivex.huamuoa.entity.Department

class DepartmentViewModel(
    private val repository: DepartmentRepository
) : ViewModel() {

    private var mToken = MutableLiveData<String>()

    /**
     * Each setToken call rebuilds the listing, even when the token is the same.
     */
    private val repoResult: LiveData<Listing<Department>> = mToken.map {
        repository.getPageList(it, 10000)
    }

    val pageList: LiveData<PagedList<Department>> = repoResult.switchMap {
        it.pagedList
    }

    val networkState = repoResult.switchMap { it.networkState }

    val refreshState = repoResult.switchMap { it.refreshState }

    fun setToken(token: String) {
        mToken.value = token
    }

    /**
     * Does nothing until a token is set and a derived stream is observed, because only then does
     * repoResult have a value.
     */
    fun refresh() {
        repoResult.value?.refresh?.invoke()
    }

    fun retry() {
        repoResult.value?.retry?.invoke()
    }


}
