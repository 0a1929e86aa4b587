/*
 * Declares Retrofit calls for meeting rooms and room bookings, and each of them sends the
 * X-GL-Token header. Rooms are listed or read by id, and a booking is added, read, updated or
 * deleted through a Long id in the path. bookMeeting and updateMeetingBook post the same form
 * fields: the four material Booleans go as true or false, and participantNum goes as a String.
 */
package com.norvivex.huamuoa.api

import androidx.lifecycle.LiveData
import com.norvivex.huamuoa.entity.Meeting
import com.norvivex.huamuoa.entity.MeetingRoomBook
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

/** 会议预定相关 */
interface MeetingService {

    /**
     * Returns the whole room list in one response, with no paging parameters.
     */
    @GET("hmoa-api-server/meetingroom/getList")
    fun getMeetingList(@Header("X-GL-Token") token: String): Call<ResponseBean<ArrayList<Meeting>>>

    /**
     * Returns LiveData, not a Call, so it depends on a call adapter for that type on the Retrofit
     * instance.
     */
    @GET("hmoa-api-server/meetingroom/getOne/{id}")
    fun getMeetingDetail(@Header("X-GL-Token") token: String, @Path("id") id : Long): LiveData<ApiResponse<ResponseBean<Meeting>>>

    //会议预定
    @FormUrlEncoded
    @POST("hmoa-api-server/meetingroomBook/add")
    fun bookMeeting(@Header("X-GL-Token") token: String,@Field("meetingroomId")meetingroomId:Long, @Field("userId") userId: Long,
                    @Field("topical") topical:String, @Field("participantNum") participantNum:String, @Field("startTime") startTime:String,
                    @Field("endTime") endTime:String, @Field("materialTowel") materialTowel:Boolean, @Field("materialWater") materialWater:Boolean,
                    @Field("materialTea") materialTea:Boolean, @Field("materialCup") materialCup:Boolean):Call<ResponseBean<JsonElement>>

    //修改会议，先获取该详情
    @GET("hmoa-api-server/meetingroomBook/getOne/{id}")
    fun getBookDetail(@Header("X-GL-Token") token: String,@Path("id") id: Long):Call<ResponseBean<MeetingRoomBook>>

    //修改会议
    @FormUrlEncoded
    @POST("hmoa-api-server/meetingroomBook/update/{id}")
    fun updateMeetingBook(@Header("X-GL-Token") token: String,
                          @Path("id") id: Long,
                          @Field("meetingroomId")meetingroomId:Long,
                          @Field("userId") userId: Long, @Field("topical") topical:String,
                          @Field("participantNum") participantNum:String, @Field("startTime") startTime:String,
                          @Field("endTime") endTime:String, @Field("materialTowel") materialTowel:Boolean,
                          @Field("materialWater") materialWater:Boolean,
                          @Field("materialTea") materialTea:Boolean, @Field("materialCup") materialCup:Boolean ):Call<ResponseBean<JsonElement>>

    /**
     * The delete is done by a GET request, and the id in the path alone selects the booking.
     */
    @GET("hmoa-api-server/meetingroomBook/delete/{id}")
    fun deleteMeetingBook(@Header("X-GL-Token") token: String,@Path("id") id: Long):Call<ResponseBean<JsonElement>>
}
