/*
 * Serializable entry whose address and time are formatted whenever read.
 */
package com.norvivex.huamuoa.entity

import java.io.Serializable

class LeaderUnSure : Serializable {

    var id: Int = 0
    var leaderId: Int = 0
    var userId: Int = 0
    var topical: String = ""
    /**
     * Getter prefixes 地点：, so an empty address still reads as that label.
     */
    var address: String = ""
        get() = "地点：" + field
    var startTime: String = ""
    var endTime: String = ""
    var participantIds: String = ""
    var participantNames: String = ""
    var status: Int = 0
    var createTime: Long = 0
    var isPublic: Boolean = false

    /**
     * Built on each read: start 9:00 and end 10:00 give "9:00 - 10:00".
     */
    val time: String
        get() = "$startTime - $endTime"
}
