/*
 * Builds a MeetingListViewModel around the stored repository for whatever class is requested,
 * casting it unchecked to T.
 */
package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.norvivex.huamuoa.db.MeetingRepository

class MeetingListViewModelFactory(
    private val repository: MeetingRepository): ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return MeetingListViewModel(repository) as T
    }
}
