/*
 * Builds a UserDetailViewModel around the stored repository for whatever class is requested,
 * casting it unchecked to T.
 */
package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.norvivex.huamuoa.db.UserRepository

class UserDetailViewModelFactory(
    private val repository: UserRepository): ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return UserDetailViewModel(repository) as T
    }
}
