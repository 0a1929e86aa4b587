package com.norvivex.huamuoa.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.norvivex.huamuoa.entity.OpenComp

@Dao
interface OpenCompDao : BaseDao<OpenComp> {
    /**
     * Emits null when no app was chosen for this file type.
     */
    @Query("SELECT * FROM open_comp WHERE fileType=:fileType")
    fun findOne(fileType: String): LiveData<OpenComp>
}
