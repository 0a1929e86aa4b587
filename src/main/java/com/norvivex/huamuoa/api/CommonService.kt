/*
 * Declares Retrofit calls for the app version check, a multipart file upload and a file download.
 * Each path here starts with a slash, so Retrofit resolves it from the host root, not under the
 * base URL path.
 */
package com.norvivex.huamuoa.api

import com.norvivex.huamuoa.entity.ResponseBean
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface CommonService {
    @GET("/hmoa-api-server/appVersion/info")
    fun getVersion(@Query("deviceType") deviceType: Int): Call<ResponseBean<JsonObject>>

    /**
     * Returns the raw JSON, not a ResponseBean wrapper.
     */
    @Multipart
    @POST("/hmoa-api-server/common/file/upload")
    fun upload(@Header("X-GL-Token") token: String, @Part file: MultipartBody.Part): Call<JsonElement>

    @GET("/hmoadoc/{file}")
    fun download(@Path("file") fileName: String): Call<ResponseBody>
}
