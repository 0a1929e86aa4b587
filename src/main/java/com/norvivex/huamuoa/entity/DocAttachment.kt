package com.norvivex.huamuoa.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "doc_attachment")
open class DocAttachment {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var docId: Long = 0
    var title: String? = null
    var url: String? = null
    var fileSize: String? = null
}
