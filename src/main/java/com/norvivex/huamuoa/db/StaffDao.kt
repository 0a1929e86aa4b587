/*
 * Room queries for staff rows: a paged source for one department sorted by orderIndex, a
 * single-row detail lookup, a bulk insert, and a delete of all rows.
 */
package com.norvivex.huamuoa.db

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvivex.huamuoa.entity.Staff

@Dao
interface StaffDao : BaseDao<Staff> {

    @Query("SELECT * FROM staff WHERE departmentId=:departmentId ORDER BY orderIndex")
    fun findContactList(departmentId: Long?): DataSource.Factory<Int, Staff>

    /**
     * With the left outer join, a staff row whose department is missing still comes back, with
     * departmentName null.
     */
    @Query("SELECT staff.*,department.name AS departmentName FROM staff LEFT OUTER JOIN department ON staff.departmentId=department.departmentId WHERE id=:id")
    fun findOne(id: Long): LiveData<Staff>

    /**
     * A row whose key already exists is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<Staff>)

    @Query("DELETE FROM staff")
    fun nukeTable()

}
