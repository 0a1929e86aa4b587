package com.norvivex.huamuoa.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A data class, so equals compares every field (StaffAdapter's diff relies on it).
 */
@Entity(tableName = "staff")
data class Staff(
    @PrimaryKey
    var id: Long = 0,
    var departmentId: Long = 0,
    var departmentName: String? = null,
    var name: String? = null,
    var avatar: String? = null,
    var mobile: String? = null,
    var fixed: String? = null,
    var extension: String? = null,
    var shortNum: String? = null,
    var orderIndex: Int = 0,
    var createTime: String? = null
)
