package com.norvivex.huamuoa.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.norvivex.huamuoa.db.DocumentRepository
import com.norvivex.huamuoa.db.Resource
import com.norvivex.huamuoa.entity.Document

class DocumentDetailViewModel(
        private val repository: DocumentRepository
) : ViewModel() {
    private val mId = MutableLiveData<String>()
    /**
     * init must run before setId, or the switchMap throws when it reads this lateinit token.
     */
    private lateinit var mToken: String

    private val detail = Transformations.switchMap(mId) { id ->
        repository.getDocumentDetail(mToken, id)
    }

    fun getDetail(): LiveData<Resource<Document>> = detail

    fun init(token: String) {
        mToken = token
    }

    fun setId(id: String) {
        if (id != mId.value) {
            mId.value = id
        }
    }
}
