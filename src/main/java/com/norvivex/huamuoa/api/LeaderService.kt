/*
 * Declares Retrofit calls for leaders and their schedule entries. A leader is identified by a
 * String leaderId, sent as a query or form field, while a schedule entry uses a Long id placed in
 * the path. Schedule entries can be added, read, updated or deleted, and the API also offers an
 * unconfirmed list and a confirm call. Those last two take only leaderId and send no X-GL-Token
 * header. Deletion is done with GET, not POST, and when roleId is null, getLeaderList leaves that
 * query parameter out.
 */
package com.norvivex.huamuoa.api

import androidx.lifecycle.LiveData
import com.norvivex.huamuoa.entity.ArrangementBook
import com.norvivex.huamuoa.entity.Leader
import com.norvivex.huamuoa.entity.LeaderUnSure
import com.norvivex.huamuoa.entity.ResponseBean
import com.deepvoxel.cmia.storage.ApiResponse
import com.google.gson.JsonElement
import java.util.ArrayList
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** 领导相关 */
interface LeaderService {
    /** 领导列表，roleId 可为空 */
    @GET("hmoa-api-server/leader/getList")
    fun getLeaderList(@Header("X-GL-Token") token: String,@Query("roleId")roleId:Int ?=null): Call<ResponseBean<ArrayList<Leader>>>

    /**
     * Returns LiveData wrapping ApiResponse, not a Call, so the request depends on a call adapter
     * for that type on the Retrofit instance. The id argument is sent as the leaderId query.
     */
    @GET("hmoa-api-server/leader/getOne")
    fun getLeaderDetail(@Header("X-GL-Token") token: String, @Query("leaderId") id : String): LiveData<ApiResponse<ResponseBean<Leader>>>

    //安排预约
    @FormUrlEncoded
    @POST("hmoa-api-server/schedule/add")
    fun bookArrangement(@Header("X-GL-Token") token: String, @Field("leaderId")leaderId:String, @Field("userId") userId: Long,
                        @Field("topical") topical:String, @Field("participantIds") participantIds:String, @Field("startTime") startTime:String,
                        @Field("endTime") endTime:String, @Field("address") address:String, @Field("isPublic") isPublic:Boolean,
                        @Field("confirmed") confirmed:Boolean):Call<ResponseBean<JsonElement>>

    //未确认列表
    @GET("hmoa-api-server/schedule/unconfirmedList")
    fun unconfirmedList(@Query("leaderId")leaderId:String):Call<ResponseBean<ArrayList<LeaderUnSure>>>

    //确定提交
    @FormUrlEncoded
    @POST("hmoa-api-server/schedule/confirm")
    fun confirm(@Field("leaderId")leaderId:String):Call<ResponseBean<JsonElement>>

    //修改之前获取安排预约的详情
    @GET("hmoa-api-server/schedule/getOne/{id}")
    fun getBookDetail(@Header("X-GL-Token") token: String,@Path("id") id: Long):Call<ResponseBean<ArrangementBook>>

    //删除预约
    @GET("hmoa-api-server/schedule/delete/{id}")
    fun deleteArrangementBook(@Header("X-GL-Token") token: String,@Path("id") id: Long):Call<ResponseBean<JsonElement>>


    /**
     * This sends the same form fields as bookArrangement but no confirmed field, and the id goes
     * into the path. Boolean fields are sent as "true" or "false".
     */
    @FormUrlEncoded
    @POST("hmoa-api-server/schedule/update/{id}")
    fun updateArrangementBook(@Header("X-GL-Token") token: String,@Path("id") id: Long, @Field("leaderId")leaderId:String,
                         @Field("userId") userId: Long, @Field("topical") topical:String,
                         @Field("participantIds") participantIds:String, @Field("startTime") startTime:String,
                         @Field("endTime") endTime:String, @Field("address") address:String,
                         @Field("isPublic") isPublic:Boolean ):Call<ResponseBean<JsonElement>>
}
