/*
 * Room queries for departments: a paged listing, a bulk replacing insert and a table wipe.
 */
package com.norvivex.huamuoa.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvivex.huamuoa.entity.Department

@Dao
interface DepartmentDao : BaseDao<Department> {
    /**
     * The join with Staff is grouped by department name, so each department appears once in
     * orderIndex order, including departments that have no staff.
     */
    @Query("SELECT c1.* FROM department c1 LEFT OUTER JOIN Staff c2 ON c1.name=c2.departmentName GROUP BY c1.name ORDER BY orderIndex")
    fun findDepartmentList(): DataSource.Factory<Int, Department>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<Department>)

    @Query("DELETE FROM department")
    fun nukeTable()
}
