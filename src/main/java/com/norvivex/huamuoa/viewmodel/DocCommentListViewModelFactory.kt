/*
 * Creates a DocCommentListViewModel that shares the given repository. init must then be called on
 * it with a token before search.
 */
package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.norvivex.huamuoa.db.DocCommentRepository

class DocCommentListViewModelFactory(
    private val repository: DocCommentRepository
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return DocCommentListViewModel(repository) as T
    }

}
