/*
 * Mutable holder for one matter record: numeric codes default to 0 and text fields to empty
 * strings.
 */
package com.norvivex.huamuoa.entity

class MattersDetail {
    var id: Int = 0
    var itemType: Int = 0
    var status: Int = 0
    var type: Int = 0
    var content: String = ""
    var crtTime: String = ""
    var publishTime: String = ""
    var publisher: String = ""
    var title: String = ""
}
