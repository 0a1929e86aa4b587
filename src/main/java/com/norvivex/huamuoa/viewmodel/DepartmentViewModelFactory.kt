/*
 * Builds a DepartmentViewModel with the repository given at construction, whatever class the
 * provider asks for.
 */
package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.norvivex.huamuoa.db.DepartmentRepository

class DepartmentViewModelFactory(
    private val repository: DepartmentRepository
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return DepartmentViewModel(repository) as T
    }

}
