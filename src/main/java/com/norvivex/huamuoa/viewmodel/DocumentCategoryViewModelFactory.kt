package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.norvivex.huamuoa.db.DocumentCategoryRepository

/**
 * Builds the requested view model through its constructor taking the repository.
 */
class DocumentCategoryViewModelFactory(
    private val repository: DocumentCategoryRepository
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(DocumentCategoryRepository::class.java).newInstance(repository)
    }
}
