/*
 * Declares Retrofit calls for the official-document workflow: apply, complete a step, revoke,
 * list, detail, pending count, comments and assignee lookup, and every call sends the X-GL-Token
 * header. In apply, Retrofit drops the nullable attachmentUrl, attachmentSize and auditMode fields
 * from the form when they are null, and always posts the others. getDocumentList sends the keyword
 * under the query name content and always sends pageSize, which is 20 by default. Its uid,
 * bizType, processState and page are left out when null. getDocumentDetail returns LiveData, so it
 * needs a call adapter for that type on the Retrofit instance.
 */
package com.norvivex.huamuoa.api

import androidx.lifecycle.LiveData
import com.norvivex.huamuoa.entity.DocComment
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.DocumentData
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.deepvoxel.cmia.storage.ApiResponse
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.ArrayList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** 公文相关 */
interface DocumentService {

    //申请公文
    @FormUrlEncoded
    @POST("hmoa-api-server/officialDoc/apply")
    fun apply(@Header("X-GL-Token") token: String, @Field("content") content: String, @Field("comment") comment: String,
              @Field("businessType") businessType: Int, @Field("bodyUrl") bodyUrl: String, @Field("bodySize") bodySize: String,
              @Field("attachmentUrl") attachmentUrl: String?, @Field("attachmentSize") attachmentSize: String?,
              @Field("createUserId") createUserId: Long, @Field("timeDuration") timeDuration: String,
              @Field("sms") sms: Int, @Field("assignees") assignees: String,@Field("auditMode") auditMode:Int?): Call<ResponseBean<JsonElement>>

    //完成该节点的审核或修改
    @POST("hmoa-api-server/officialDoc/complete")
    fun transact(@Header("X-GL-Token") token: String, @Body params: JsonObject): Call<ResponseBean<JsonElement>>

    //撤回
    @FormUrlEncoded
    @POST("hmoa-api-server/officialDoc/revoke")
    fun revoke(@Header("X-GL-Token") token: String, @Field("businessKey") businessKey: String,
               @Field("processInstanceId") processInstanceId: Long): Call<ResponseBean<JsonElement>>

    //公文列表
    @GET("hmoa-api-server/officialDoc/pageList")
    fun getDocumentList(@Header("X-GL-Token") token: String, @Query("uid") uid: Long?, @Query("bizType")bizType :Int?=null,
                           @Query("processState") processState: Int ?=null, @Query("content") keyword: String?=null, @Query("page") page: Int?=null,
                           @Query("pageSize") pageSize: Int=20): Call<ResponseBean<DocumentData>>

    //公文详情
    @GET("api")
    fun getDocumentDetail(@Header("X-GL-Token") token: String,@Query("uid") id:String) : LiveData<ApiResponse<ResponseBean<Document>>>

    //公文待审批数量
    @GET("hmoa-api-server/officialDoc/countTask")
    fun getDocumentTaskStats(@Header("X-GL-Token") token: String, @Query("uid") uid: Long): Call<ResponseBean<JsonElement>>

    /**
     * Sends both uid and pid as query parameters and decodes the response list into
     * ArrayList<DocComment>.
     */
    @GET("hmoa-api-server/officialDoc/getComments")
    fun getDocumentCommentList(@Header("X-GL-Token") token: String, @Query("uid") uid : Long, @Query("pid")pid:Long): Call<ResponseBean<ArrayList<DocComment>>>

    /**
     * Queries by uid and taskDefinitionKey, and the body decodes into a list of User entries.
     */
    @GET("hmoa-api-server/officialDoc/getAssigneeList")
    fun getAssigneeList(@Header("X-GL-Token") token: String, @Query("uid") uid : Long, @Query("taskDefinitionKey")taskDefinitionKey:String): Call<ResponseBean<ArrayList<User>>>
}
