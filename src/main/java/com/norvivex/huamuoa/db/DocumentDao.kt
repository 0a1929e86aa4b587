/*
 * Room data access for document rows, mostly scoped by business type and process state. It offers
 * a paging factory for one type and state, deletes for that scope or the whole table, a lookup by
 * official document id and next-position counts.
 */
package com.norvivex.huamuoa.db

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norvivex.huamuoa.entity.Document

/**
 * Interface for database access for Document related operations.
 */
@Dao
interface DocumentDao : BaseDao<Document> {
    /**
     * Rows whose primary key already exists are replaced instead of making the insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<Document>)

    @Query("SELECT * FROM document WHERE businessType=:bizType AND processState=:processState")
    fun findDocumentList(bizType: Int, processState: Int): DataSource.Factory<Int, Document>

    @Query("DELETE FROM document WHERE businessType=:bizType AND processState=:processState")
    fun nukeTable(bizType: Int, processState: Int)

    @Query("SELECT * FROM document WHERE officialDocId=:id")
    fun findOne(id: String): LiveData<Document>

    @Query("DELETE FROM document")
    fun nukeTable()

    /**
     * Returns one more than the row count, so with 20 rows stored the next position is 21.
     */
    @Query("SELECT COUNT(*) + 1 FROM document")
    fun getStartIndex(): Int

    /**
     * The same position counted in one business type and state only.
     */
    @Query("SELECT COUNT(*) + 1 FROM document WHERE businessType=:bizType AND processState=:processState")
    fun getStartIndex(bizType: Int, processState: Int): Int

}
