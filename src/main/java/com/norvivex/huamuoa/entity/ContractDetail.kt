package com.norvivex.huamuoa.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * This is Serializable, so every nested type held in a field must also be Serializable. Otherwise
 * serializing a detail fails at runtime.
 */
class ContractDetail : Serializable {

    /**
     * contractNo : 合同编号
     * contractTitle : 合同名称
     * crtTime : 开单时间
     * crtUserId : 开单人id
     * crtUserName : 开单人名称
     * id : 合同标识
     * isSendSms : 是否发送短信;0:off,1:on(开单时)
     * phone : 手机号码
     * projectType : 合同类型;1:总包施工,2:分包,3:供货类
     * comment : 备注
     * type : 合同创建来源；1：开单，2：导入
     * firstParty : 甲方
     * processInstanceId : 审批标识
     * projectName : 项目名称
     * secondParty : 乙方
     * thirdParty : 第三方
     * applyDeptId : 提交部门Id
     * amount : 合同金额
     * typeName : 类型名称
     * applyDeptName : 部门名称
     */
    var contractNo: String = ""
    var contractTitle: String = ""
    var crtTime: String = ""
    var crtUserId: String = ""
    var crtUserName: String = ""
    var id: Int = 0
    var isSendSms: Int = 0
    var phone: String = ""
    var projectType: Int = 0
    var comment: String = ""
    var type: Int = 0
    var firstParty: String = ""
    var processInstanceId: String = ""
    var projectName: String = ""
    var secondParty: String = ""
    var thirdParty: String = ""
    var applyDeptId: String = ""
    var amount: Double = 0.0
    var typeName: String = ""
    var applyDeptName: String = ""

    /**
     * These three stay null when absent, so check them before iterating.
     */
    var auditComments: List<AuditComment>? = null
    var appendixs: List<Appendix>? = null
    var task: Task? = null


    class AuditComment : Serializable {

        var auditRoleId: Int = 0
        var auditTime: String = ""
        var auditUserId: String = ""
        var auditUserName: String = ""
        var grpName: String = ""
        var isNext: Boolean = false
        var message: String = ""
        var opt: Int = 0
        var taskId: String = ""
    }

    class Appendix : Serializable {
        /**
         * fileSize : 大小
         * fileUrl : 文件url
         * type : 0:甲方附属文件,1:乙方附属文件
         * typeName : 文件类型
         * userId : 用户id
         * userName : 用户名称
         */

        var fileSize: String = ""
        var fileUrl: String = ""
        var type: Int = 0
        var typeName: String = ""
        var userId: String = ""
        var userName: String = ""
        /**
         * An Appendix can hold child Appendix entries of its own type, so the structure may nest
         * to any depth.
         */
        var appendixs: ArrayList<Appendix>? = null
    }

    class Task : Serializable {

        var auditTime: String = ""
        var taskDefinitionKey: String = ""
        var taskId: String = ""
        var taskName: String = ""
        var users: List<User>? = null


        /**
         * Task holds a list of these, so User must be Serializable too for a Task to serialize.
         */
        class User : Serializable {

            var auditRoleId: Int = 0
            var auditUserId: String = ""
            var auditUserName: String = ""

        }
    }
}
