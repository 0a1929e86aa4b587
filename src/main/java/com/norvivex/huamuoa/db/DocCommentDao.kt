/*
 * Room DAO for doc_comment rows: gives a paging DataSource.Factory over one process instance's
 * comments, bulk-inserts with REPLACE and clears the whole table.
 */
package com.norvivex.huamuoa.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvivex.huamuoa.entity.DocComment

@Dao
interface DocCommentDao : BaseDao<DocComment> {
    /**
     * There is no ORDER BY, so page order is whatever SQLite returns.
     */
    @Query("SELECT * FROM doc_comment WHERE processInstanceId=:processInstanceId")
    fun findDocCommentList(processInstanceId: Long): DataSource.Factory<Int, DocComment>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<DocComment>);

    @Query("DELETE FROM doc_comment")
    fun nukeTable()
}
