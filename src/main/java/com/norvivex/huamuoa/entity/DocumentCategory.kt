/*
 * Room entity whose three counts are set once, through the constructor. Room generates id on
 * insert, and indexInResponse stays settable.
 */
package com.norvivex.huamuoa.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 公文分类统计：某业务类型在某处理状态下的数量
 */
@Entity(tableName = "doc_category")
open class DocumentCategory(val bizType: Int, val processState: Int, val number: Int) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var indexInResponse: Int = 0
}
