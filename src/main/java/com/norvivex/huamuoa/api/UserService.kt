/*
 * Declares Retrofit calls for login, verification codes, password reset, reading and updating the
 * user, and logout. login and sendCode send no X-GL-Token header, while the other calls take the
 * token from the caller.
 */
package com.norvivex.huamuoa.api

import androidx.lifecycle.LiveData
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.deepvoxel.cmia.storage.ApiResponse
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 用户相关
 */
interface UserService {
    /**
     * Posts the credentials as form fields in the request body, not in the query string, together
     * with deviceType.
     */
    @FormUrlEncoded
    @POST("hmoa-api-server/login")
    fun login(@Field("loginAccount")account: String, @Field("loginPassword")password: String, @Field("deviceType") deviceType: Int): Call<ResponseBean<User>>

    @FormUrlEncoded
    @POST("hmoa-api-server/sendCode")
    fun sendCode(@Field("mobile")mobile: String): Call<ResponseBean<JsonElement>>

    /**
     * Posts mobile, password and captcha as form fields along with the token header.
     */
    @FormUrlEncoded
    @POST("hmoa-api-server/resetPassword")
    fun resetPassword(@Header("X-GL-Token") token: String, @Field("mobile")mobile: String, @Field("password")password: String, @Field("captcha")captcha: String): Call<ResponseBean<JsonElement>>

    //LIVE
    @GET("hmoa-api-server/login")
    fun getUserDetail(@Header("X-GL-Token") token: String, id : Long): LiveData<ApiResponse<ResponseBean<User>>>

    /**
     * Posts uid and clientId as form fields, and the result comes back as an untyped JsonElement.
     */
    @FormUrlEncoded
    @POST("hmoa-api-server/user/updateInfo")
    fun updateInfo(@Header("X-GL-Token") token: String, @Field("uid") uid : Long,
                   @Field("clientId")clientId: String): Call<ResponseBean<JsonElement>>

    /**
     * Takes only the token header, with no body or query.
     */
    @GET("hmoa-api-server/logOut")
    fun logOut(@Header("X-GL-Token") token: String): Call<ResponseBean<JsonElement>>
}
