/*
 * Holds one approval opinion on an official document as a Room row in the doc_comment table, with
 * a plain getter and setter for each column. Its processInstanceId carries the processInstanceId
 * of the linked document, and indexInResponse keeps the comment's place in the array it came from,
 * so a list can be put back in that order.
 */
package com.norvivex.huamuoa.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * @Entity 注解是基本的注解,用于标记数据库的实体类。
 * 每个实体类对应数据库特定表,表中列由实体类成员变量决定。
 */
@Entity(tableName = "doc_comment")
public class DocComment {
    /**
     * Room fills this key on insert when it is 0, which is the default for a new instance, so
     * callers leave it unset for new rows; an id that is already set is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    private long id; //对应本地数据库主键ID
    private String auditUserName; //意见办理人姓名
    private String grpName; //意见机构(部门)
    private String message; //意见内容
    private int auditRoleId; //审批角色id
    private String auditTime; //意见时间
    private int indexInResponse; //数组中位置
    private long processInstanceId; //与意见相关的公文processInstanceId

    public String getAuditUserName() {
        return auditUserName;
    }

    public void setAuditUserName(String auditUserName) {
        this.auditUserName = auditUserName;
    }

    public int getAuditRoleId() {
        return auditRoleId;
    }

    public void setAuditRoleId(int auditRoleId) {
        this.auditRoleId = auditRoleId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGrpName() {
        return grpName;
    }

    public void setGrpName(String grpName) {
        this.grpName = grpName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public int getIndexInResponse() {
        return indexInResponse;
    }

    public void setIndexInResponse(int indexInResponse) {
        this.indexInResponse = indexInResponse;
    }

    public long getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(long processInstanceId) {
        this.processInstanceId = processInstanceId;
    }


}
