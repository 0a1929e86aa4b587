/*
 * Titled document list with a checked flag, which starts true.
 */
package com.norvivex.huamuoa.entity

import java.util.ArrayList

class DocumentGroup(var title: String? = null, var items: ArrayList<Document>? = null) {

    var isChecked = true
}
