/*
 * Describes one contract with its parties, amount, workflow state and optional current Task; name,
 * time and amounts build labelled display strings from the stored fields on each read.
 */
package com.norvivex.huamuoa.entity

import com.norvivex.huamuoa.util.StringUtil

import java.io.Serializable
import java.math.BigDecimal

class Contract : Serializable {

    var amount: Double = 0.0
    var auditComments: String? = ""
    var contractNo: String? = ""
    var contractTitle: String? = ""
    var crtTime: String? = ""
    var crtUserId: String? = ""
    var crtUserName: String? = ""
    var firstParty: String? = ""
    var id: Long = 0
    var isSendSms: Int = 0
    var processInstanceId: String? = ""
    var processState: Int = 0
    var projectName: String? = ""
    var projectType: Int = 0
    var secondParty: String? = ""
    var task: Task? = null
    var thirdParty: String? = ""
    var type: Int = 0
    var typeName: String? = ""

    val name: String
        get() = "承  办  人:    " + crtUserName

    val time: String
        get() = "接收时间:    " + crtTime

    val amounts: String
        get() {
            // Passes amount through its decimal text before StringUtil.format2; a null result
            // leaves only the label.
            val db = BigDecimal(amount.toString()).toDouble()
            return "合同金额(元):    " + (StringUtil.format2(db) ?: "")
        }

    class Task : Serializable {
        var auditTime: String? = null
        var taskDefinitionKey: String? = null
        var taskId: String? = null
        var taskName: String? = null

    }

    var applyDeptId: String? = ""
    var applyDeptName: String? = ""
    var period: String? = ""
}
