/*
 * Describes one official document as both a Room row in the document table and a Parcelable, so
 * the same object can be stored locally and passed between Android components. Most members are
 * plain getters and setters. The parts with rules are the static code constants and the Parcel
 * write and read pair, which must stay in step field by field. Identity rests on officialDocId
 * alone. The comment list is kept only in memory and in parcels, while three plain lastComment
 * columns are stored in the table.
 */
package com.norvivex.huamuoa.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * @Entity 注解是基本的注解,用于标记数据库的实体类。
 * 每个实体类对应数据库特定表,表中列由实体类成员变量决定。
 */
@Entity(tableName = "document")
public class Document implements Parcelable {

    /**
     * Static fields never become columns. These codes name the values held in processState; for
     * example, a processState of 2 means the user's own task is done while the process still runs.
     */
    @Ignore
    public static int PROCESS_STATE_ALL_RUNNING = 1; //全部进行中
    @Ignore
    public static int PROCESS_STATE_PERSONAL_OVER = 2; //个人已办结
    @Ignore
    public static int PROCESS_STATE_ALL_FINISHED = 3; //全部已办结

    //公文流转过程中业务类型,即公文目前所处的阶段,公文阶段
    @Ignore
    public static int BIZ_TYPE_HANDLE = 1;//公文草拟阶段
    /**
     * The BIZ_TYPE codes name the stage a document has reached, numbered from 1, and are kept
     * apart from the processState codes above.
     */
    @Ignore
    public static int BIZ_TYPE_REVIEW = 2;//公文审核阶段,校对，审核，批阅阶段
    @Ignore
    public static int BIZ_TYPE_MEETING = 3;//公文会签阶段

    /**
     * auditMode takes these two codes. A new instance holds 0 there, which matches neither code
     * until auditMode is set.
     */
    @Ignore
    public static int APPROVAL_MODE_IS = 1;//是会签模式
    @Ignore
    public static int APPROVAL_MODE_NOT = 2;//非会签模式
    /**
     * The server's document id is the table key and is not generated. It starts as an empty
     * string, so a new instance already fills the non-null key and equals can compare it before
     * setOfficialDocId runs.
     */
    @PrimaryKey
    @NotNull
    private String officialDocId = "";//公文ID
    private String content; //决定标题
    private int businessType;//公文业务类型 决定文件图标
    private String bodyUrl;//正文
    /**
     * The five attachment slots are stored as separate url and size text columns rather than as a
     * list, so each slot has its own getter and setter pair.
     */
    private String bodySize;
    private String attachmentUrl;//附件
    private String attachmentUrl2;//附件2
    private String attachmentUrl3;//附件3
    private String attachmentUrl4;//附件4
    private String attachmentUrl5;//附件5
    private String attachmentSize;
    private String attachmentSize2;
    private String attachmentSize3;
    private String attachmentSize4;
    private String attachmentSize5;
    private long processInstanceId;
    private long createUserId;
    private String createTime;
    private String endTime;
    private String status;
    private String formUrl; //决定公文详情页面类型
    private String busType; //公文类型
    //公文详情页底部信息展示
    private String createdUserName;
    private String auditTime;

    private int auditMode;//会签模式，是或否

    private String taskDefinitionKey;//task_key taskKey 流程定义key processKey
    private String bodyFileName;
    private String attachmentFileName;
    private String realName;//请求参数审批人名
    private long taskId;//任务ID
    private String taskName; //任务名称
    private String period; //公文期限
    private int processState; //服务端定义 1-流程进行中任务未办结 2-流程进行中任务已经办结 3-流程已经完成
    private int indexInResponse;
    @Ignore
    private List<DocComment> comments; //批示意见
    private String lastCommentDepartment; //最近一条机构级批示意见
    private String lastComment;  //最近一条批示意见
    private String lastCommentTime;  //最近一条批示意见时间

    private String sms;//  公文是否重要和紧急 重要为true;紧急为false
    private String sltedAssignees;//  选择的下一环节审核人信息
    private String sltedAssigneesNames;//  选择的下一环节审核人姓名

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(int auditMode) {
        this.auditMode = auditMode;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getSltedAssignees() {
        return sltedAssignees;
    }

    public void setSltedAssignees(String sltedAssignees) {
        this.sltedAssignees = sltedAssignees;
    }


    public String getSltedAssigneesNames() {
        return sltedAssigneesNames;
    }

    public void setSltedAssigneesNames(String sltedAssigneesNames) {
        this.sltedAssigneesNames = sltedAssigneesNames;
    }

    /**
     * Public no-argument constructor that builds an empty instance to be filled through the
     * setters; Room can use it with those setters to build rows. Every field starts at null, 0,
     * false or the empty id.
     */
    public Document() {
    }

    @NotNull
    public String getOfficialDocId() {
        return officialDocId;
    }

    public void setOfficialDocId(@NotNull String officialDocId) {
        this.officialDocId = officialDocId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getBodyUrl() {
        return bodyUrl;
    }

    public void setBodyUrl(String bodyUrl) {
        this.bodyUrl = bodyUrl;
    }

    public String getBodySize() {
        return bodySize;
    }

    public void setBodySize(String bodySize) {
        this.bodySize = bodySize;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(String attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public long getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(long processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getCreatedUserName() {
        return createdUserName;
    }

    public void setCreatedUserName(String createdUserName) {
        this.createdUserName = createdUserName;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getTaskDefinitionKey() {
        return taskDefinitionKey;
    }

    public void setTaskDefinitionKey(String taskDefinitionKey) {
        this.taskDefinitionKey = taskDefinitionKey;
    }

    public String getBodyFileName() {
        return bodyFileName;
    }

    public void setBodyFileName(String bodyFileName) {
        this.bodyFileName = bodyFileName;
    }

    public String getAttachmentFileName() {
        return attachmentFileName;
    }

    public void setAttachmentFileName(String attachmentFileName) {
        this.attachmentFileName = attachmentFileName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getProcessState() {
        return processState;
    }

    /**
     * Holds one of the server codes 1 to 3 described on the field. This setter accepts any int and
     * does not check it against the PROCESS_STATE codes.
     */
    public void setProcessState(int processState) {
        this.processState = processState;
    }

    public int getIndexInResponse() {
        return indexInResponse;
    }

    public void setIndexInResponse(int indexInResponse) {
        this.indexInResponse = indexInResponse;
    }

    /**
     * Returns the list itself, not a copy, so changes a caller makes show in this Document. After
     * loading from Room it is null; after unparceling it is a non-null ArrayList.
     */
    public List<DocComment> getComments() {
        return comments;
    }

    public void setComments(List<DocComment> comments) {
        this.comments = comments;
    }

    public String getLastCommentDepartment() {
        return lastCommentDepartment;
    }

    public void setLastCommentDepartment(String lastCommentDepartment) {
        this.lastCommentDepartment = lastCommentDepartment;
    }

    public String getLastComment() {
        return lastComment;
    }

    public void setLastComment(String lastComment) {
        this.lastComment = lastComment;
    }

    public String getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(String lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors, only strings, numbers and the
     * comment list.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that differs from declaration order, and the Parcel
     * constructor reads back the same sequence with matching types. Adding, removing or moving a
     * write here needs the same change there. For example, writing period before auditMode while
     * the reader still reads auditMode first would make readInt consume the string's bytes and
     * misread that field and all after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(officialDocId);
        dest.writeString(content);
        dest.writeInt(businessType);
        dest.writeString(bodyUrl);
        dest.writeString(bodySize);
        dest.writeString(attachmentUrl);
        dest.writeString(attachmentSize);
        dest.writeLong(processInstanceId);
        dest.writeLong(createUserId);
        dest.writeString(createTime);
        dest.writeString(endTime);
        dest.writeString(status);
        dest.writeString(formUrl);
        dest.writeString(busType);
        dest.writeString(createdUserName);
        dest.writeString(auditTime);
        dest.writeString(taskDefinitionKey);
        dest.writeString(bodyFileName);
        dest.writeString(attachmentFileName);
        dest.writeString(realName);
        dest.writeLong(taskId);
        dest.writeString(taskName);
        dest.writeInt(processState);
        dest.writeInt(indexInResponse);
        // The comment list goes in as a generic list between indexInResponse and
        // lastCommentDepartment, and the reader rebuilds it into a new ArrayList with the
        // DocComment class loader.
        dest.writeList(comments);
        dest.writeString(lastCommentDepartment);
        dest.writeString(lastComment);
        dest.writeString(lastCommentTime);
        dest.writeString(sms);
        dest.writeString(sltedAssignees);
        dest.writeString(sltedAssigneesNames);
        // Fields from auditMode onward come after sltedAssigneesNames, with urls 2 to 5 written
        // ahead of sizes 2 to 5; the reader follows this same tail.
        dest.writeInt(auditMode);
        dest.writeString(period);
        dest.writeString(attachmentUrl2);
        dest.writeString(attachmentUrl3);
        dest.writeString(attachmentUrl4);
        dest.writeString(attachmentUrl5);
        dest.writeString(attachmentSize2);
        dest.writeString(attachmentSize3);
        dest.writeString(attachmentSize4);
        dest.writeString(attachmentSize5);
    }

    /**
     * Rebuilds a Document from a parcel written by writeToParcel, reading each field in the same
     * order and with the same type. It is protected, so code outside this package and its
     * subclasses gets instances through CREATOR.
     */
    protected Document(Parcel in) {
        officialDocId = in.readString();
        content = in.readString();
        businessType = in.readInt();
        bodyUrl = in.readString();
        bodySize = in.readString();
        attachmentUrl = in.readString();
        attachmentSize = in.readString();
        processInstanceId = in.readLong();
        createUserId = in.readLong();
        createTime = in.readString();
        endTime = in.readString();
        status = in.readString();
        formUrl = in.readString();
        busType = in.readString();
        createdUserName = in.readString();
        auditTime = in.readString();
        taskDefinitionKey = in.readString();
        bodyFileName = in.readString();
        attachmentFileName = in.readString();
        realName = in.readString();
        taskId = in.readLong();
        taskName = in.readString();
        processState = in.readInt();
        indexInResponse = in.readInt();
        // A fresh list is made first because readList appends into the list it is given rather
        // than returning a new one.
        comments = new ArrayList<>();
        in.readList(comments, DocComment.class.getClassLoader());
        lastCommentDepartment = in.readString();
        lastComment = in.readString();
        lastCommentTime = in.readString();
        sms = in.readString();
        sltedAssignees = in.readString();
        sltedAssigneesNames = in.readString();
        auditMode = in.readInt();
        period = in.readString();
        attachmentUrl2 = in.readString();
        attachmentUrl3 = in.readString();
        attachmentUrl4 = in.readString();
        attachmentUrl5 = in.readString();
        attachmentSize2 = in.readString();
        attachmentSize3 = in.readString();
        attachmentSize4 = in.readString();
        attachmentSize5 = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name to unparcel a Document.
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of the requested size filled with nulls.
     */
    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    public String getAttachmentUrl2() {
        return attachmentUrl2;
    }

    public void setAttachmentUrl2(String attachmentUrl2) {
        this.attachmentUrl2 = attachmentUrl2;
    }

    public String getAttachmentSize2() {
        return attachmentSize2;
    }

    public void setAttachmentSize2(String attachmentSize2) {
        this.attachmentSize2 = attachmentSize2;
    }

    public String getAttachmentUrl3() {
        return attachmentUrl3;
    }

    public void setAttachmentUrl3(String attachmentUrl3) {
        this.attachmentUrl3 = attachmentUrl3;
    }

    public String getAttachmentSize3() {
        return attachmentSize3;
    }

    public void setAttachmentSize3(String attachmentSize3) {
        this.attachmentSize3 = attachmentSize3;
    }

    public String getAttachmentUrl4() {
        return attachmentUrl4;
    }

    public void setAttachmentUrl4(String attachmentUrl4) {
        this.attachmentUrl4 = attachmentUrl4;
    }

    public String getAttachmentSize4() {
        return attachmentSize4;
    }

    public void setAttachmentSize4(String attachmentSize4) {
        this.attachmentSize4 = attachmentSize4;
    }

    public String getAttachmentUrl5() {
        return attachmentUrl5;
    }

    public void setAttachmentUrl5(String attachmentUrl5) {
        this.attachmentUrl5 = attachmentUrl5;
    }

    public String getAttachmentSize5() {
        return attachmentSize5;
    }

    public void setAttachmentSize5(String attachmentSize5) {
        this.attachmentSize5 = attachmentSize5;
    }

    /**
     * Two Documents are equal when they have the same class and the same officialDocId, whatever
     * their other fields hold. A list or hash set therefore treats an updated copy of a document
     * as the same item.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Document document = (Document) o;
        return officialDocId.equals(document.officialDocId);
    }

    /**
     * Hashes only officialDocId, matching equals, so equal Documents always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(officialDocId);
    }
}
