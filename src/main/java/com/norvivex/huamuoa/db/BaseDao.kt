/*
 * Shared insert, update and delete for Room DAOs; insert overwrites rows with clashing keys and
 * returns their row IDs.
 */
package com.norvivex.huamuoa.db

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg obj: T): LongArray

    @Update
    fun update(vararg obj: T)

    @Delete
    fun delete(vararg obj: T)
}
