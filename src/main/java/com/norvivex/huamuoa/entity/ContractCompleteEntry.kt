/*
 * Groups the data for completing a contract workflow task: the task and process instance ids,
 * several string fields such as approve and legalAudit, a comment, the uid, and a nested Form that
 * holds the contract's details and its attached Appendix files.
 */
package com.norvivex.huamuoa.entity

import java.io.Serializable

class ContractCompleteEntry : Serializable {

    var approve: String = ""
    var comment: String = ""
    var finance: String = ""
    var largeAmount: String = ""
    var legalAudit: String = ""
    var processInstanceId: String = ""
    var taskDefinitionKey: String = ""
    var taskId: String = ""
    var form: Form? = null
    var uid: String = ""

    class Form : Serializable {
        var contractTitle: String = ""
        var firstParty: String = ""
        var id: Int = 0
        var processInstanceId: String = ""
        var projectName: String = ""
        var projectType: Int = 0
        var secondParty: String = ""
        var thirdParty: String = ""
        var type: Int = 0
        var typeName: String = ""
        /**
         * Null until assigned, so callers must check it before iterating.
         */
        var appendixs: List<Appendix>? = null
    }

    class Appendix : Serializable {
        var fileSize: String = ""
        var fileUrl: String = ""
        var type: Int = 0
        var typeName: String = ""
        var userId: String = ""
        var userName: String = ""
    }
}
