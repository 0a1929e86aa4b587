package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.norvivex.huamuoa.db.StaffRepository

class StaffListViewModel(
        private val repository: StaffRepository
) : ViewModel() {
    // This is the department for which we want to load members.
    private val mDepartmentId = MutableLiveData<Long>()
    /**
     * init must run before setDepartment, since the map below reads this lateinit token each time
     * a department arrives.
     */
    private lateinit var mToken: String

    /**
     * Each new department builds a new Listing, and the switchMaps below follow only the latest
     * one.
     */
    private val repoResult = Transformations.map(mDepartmentId) {
        input -> repository.getPageList(mToken, input, 10000)
    }
    val pageList= Transformations.switchMap(repoResult, { it.pagedList })
    val networkState = Transformations.switchMap(repoResult, { it.networkState })
    val refreshState = Transformations.switchMap(repoResult, { it.refreshState })

    fun init(token: String){
        mToken = token
    }

    /**
     * Refresh the data displayed in the list.
     */

    fun refresh() {
        // Does nothing before any department is set.
        repoResult.value?.refresh?.invoke()
    }

    /**
     * When retry is called, we simply call the retry function of the latest repo result.
     */
    fun retry() {
        repoResult.value?.retry?.invoke()
    }

    // Reloads the list only when the department changes.
    fun setDepartment(departmentId: Long) {
        if (mDepartmentId.value == null || departmentId != mDepartmentId.value) {
            mDepartmentId.value = departmentId
        }
    }
}
