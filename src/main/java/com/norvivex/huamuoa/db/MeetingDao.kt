/*
 * Room access to the meeting table: paged reads in orderIndex order, an observable read of one row
 * by id, a bulk insert that replaces on conflict, and a delete of every row.
 */
package com.norvivex.huamuoa.db

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvivex.huamuoa.entity.Meeting

/**
 * 会议数据库访问
 */
@Dao
interface MeetingDao : BaseDao<Meeting> {

    /**
     * orderIndex is set by the repository before insert, so the pages keep the order in which the
     * server returned the list.
     */
    @Query("SELECT * FROM meeting ORDER BY orderIndex")
    fun findList(): DataSource.Factory<Int, Meeting>

    @Query("SELECT * FROM meeting WHERE id=:id")
    fun findOne(id: Long): LiveData<Meeting>

    /**
     * Rows whose primary key already exists are replaced instead of making the insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<Meeting>)

    @Query("DELETE FROM meeting")
    fun nukeTable()
}
