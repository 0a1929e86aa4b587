package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.norvivex.huamuoa.db.DocumentRepository

class DocumentDetailViewModelFactory(
    private val repository: DocumentRepository
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DocumentDetailViewModel(repository) as T
    }
}
