/*
 * Exposes paged comments for a user and a process instance. search stores the process id and
 * pushes the uid, which makes the repository build a new listing using the token from init. The
 * three public streams then follow that listing.
 */
package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.paging.PagedList

import com.norvivex.huamuoa.db.DocCommentRepository
import com.norvivex.huamuoa.db.Listing
import com.norvivex.huamuoa.entity.DocComment

class DocCommentListViewModel(
    private val repository: DocCommentRepository
) : ViewModel() {

    /**
     * This is read inside the map. If init has not run when the listing is built, reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mToken: String

    private var processInstanceId: Long = 0


    private var mUid = MutableLiveData<Long>()

    private val repoResult: LiveData<Listing<DocComment>> = mUid.map {
        repository.getPageList(mToken, it,processInstanceId,10000)
    }

    val pageList: LiveData<PagedList<DocComment>> = repoResult.switchMap {
        it.pagedList
    }

    val networkState = repoResult.switchMap {
        it.networkState
    }

    val refreshState = repoResult.switchMap { it.refreshState }

    fun init(token: String) {
        this.mToken = token
    }

    fun search(uid: Long,processInstanceId: Long) : Unit {
        // This is assigned before mUid is set, so that the map reads this search's id when it
        // runs.
        this.processInstanceId = processInstanceId

        mUid.value = uid
    }

    fun refresh() {
        repoResult.value?.refresh?.invoke()
    }

    fun retry() {
        repoResult.value?.retry?.invoke()
    }


}
