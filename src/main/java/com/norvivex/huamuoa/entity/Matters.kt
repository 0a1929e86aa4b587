/*
 * Plain record for one matter; ImportantMatters pages a list of these.
 */
package com.norvivex.huamuoa.entity

class Matters {

    var id: Int = 0
    var status: Int = 0
    var title: String = ""
    var content: String = ""
    var type: Int = 0
    var publisher: String = ""
    var publishTime: String = ""
    var crtTime: String = ""
    var itemType: Int = 0
}
