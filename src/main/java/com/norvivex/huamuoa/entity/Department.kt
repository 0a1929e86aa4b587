/*
 * Room entity for table department, keyed by departmentId. name starts empty, and createTime may
 * be null.
 */
package com.norvivex.huamuoa.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "department")
open class Department {
    @PrimaryKey
    var departmentId: Long = 0
    var name: String = ""
    var staffNum: Int = 0
    var orderIndex: Int = 0 //在服务端列表中的位置，从1开始
    var createTime: String? = null
}
