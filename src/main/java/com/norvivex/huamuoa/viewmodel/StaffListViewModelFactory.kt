/*
 * Builds a StaffListViewModel around the stored repository for whatever class is requested,
 * casting it unchecked to T.
 */
package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.norvivex.huamuoa.db.StaffRepository

class StaffListViewModelFactory(
    private val repository: StaffRepository): ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return StaffListViewModel(repository) as T
    }
}
