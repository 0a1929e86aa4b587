/*
 * Titled contract list with a checked flag, which starts true.
 */
package com.norvivex.huamuoa.entity

import java.util.ArrayList

class ContractGroup(var title: String? = null, var items: ArrayList<Contract>? = null) {

    var isChecked = true
}
