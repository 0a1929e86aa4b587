/*
 * Holds a name and a content string, both empty until set.
 */
package com.norvivex.huamuoa.entity

class Basic {
    var name: String = ""
    var content: String = ""
}
