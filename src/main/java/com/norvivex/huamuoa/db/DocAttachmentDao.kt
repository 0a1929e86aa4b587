/*
 * Room DAO for doc_attachment rows: observes one document's attachments as LiveData by docId,
 * bulk-inserts lists and deletes every row.
 */
package com.norvivex.huamuoa.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvivex.huamuoa.entity.DocAttachment

@Dao
interface DocAttachmentDao : BaseDao<DocAttachment> {
    @Query("SELECT * FROM doc_attachment WHERE docId=:docId")
    fun findDocAttachmentList(docId: String): LiveData<List<DocAttachment>>

    /**
     * REPLACE overwrites a row whose key already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<DocAttachment>);

    @Query("DELETE FROM doc_attachment")
    fun nukeTable()
}
