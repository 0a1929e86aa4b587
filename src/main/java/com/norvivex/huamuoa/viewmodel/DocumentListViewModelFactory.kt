package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.norvivex.huamuoa.db.DocumentRepository

/**
 * Builds the requested view model through its constructor taking the repository.
 */
class DocumentListViewModelFactory(
    private val repository: DocumentRepository
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(DocumentRepository::class.java).newInstance(repository)
    }
}
