/*
 * Groups the fields for creating a contract: the amount as a Float, the creator, the three
 * parties, an SMS flag, a phone, and a list of Appendix files, all Serializable.
 */
package com.norvivex.huamuoa.entity

import java.io.Serializable
import java.util.ArrayList

class ContractCreateEntry : Serializable {

    var amount: Float = 0.0f
    var comment: String = ""
    var contractTitle: String = ""
    var crtUserId: String = ""
    var firstParty: String = ""
    var isSendSms: Int = 0
    var projectName: String = ""
    var secondParty: String = ""
    var thirdParty: String = ""
    var phone: String = ""
    var type: Int = 0
    var crtUserName: String = ""
    var typeName: String = ""

    /**
     * Null until a list is assigned.
     */
    var appendixs: ArrayList<Appendix>? = null

    class Appendix : Serializable {
        var fileSize: String = ""
        var fileUrl: String = ""
        var type: Int = 0
        var typeName: String = ""
        var userId: String = ""
        var userName: String = ""
    }
}
