/*
 * Room DAO for doc_category rows: it does bulk inserts that overwrite conflicting rows, gives a
 * paged source filtered by processState, and deletes either all rows or only one processState.
 */
package com.norvivex.huamuoa.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norvivex.huamuoa.entity.DocumentCategory

@Dao
interface DocumentCategoryDao : BaseDao<DocumentCategory> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<DocumentCategory>)

    /**
     * Returning a DataSource.Factory lets Room build PagedList pages and invalidate them when the
     * table changes.
     */
    @Query("SELECT * FROM doc_category WHERE processState=:processState")
    fun findCategoryList(processState: Int): DataSource.Factory<Int, DocumentCategory>

    @Query("DELETE FROM doc_category")
    fun nukeTable()

    @Query("DELETE FROM doc_category WHERE processState=:processState")
    fun nukeTable(processState: Int)
}
