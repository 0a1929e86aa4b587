/*
 * Room queries for user rows: observe one user by sysUserId, insert a list that replaces rows
 * whose keys already exist, and delete every row.
 */
package com.norvivex.huamuoa.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvivex.huamuoa.entity.User

@Dao
interface UserDao : BaseDao<User> {

    @Query("SELECT * FROM user WHERE sysUserId=:id")
    fun findOne(id: Long): LiveData<User>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list: List<User>)

    @Query("DELETE FROM user")
    fun nukeTable()

}
