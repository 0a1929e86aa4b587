/*
 * Declares form-encoded Retrofit posts for a paged announcement list and one announcement's
 * detail, with Kotlin defaults filling every field the caller omits.
 */
package com.norvivex.huamuoa.api

import com.norvivex.huamuoa.entity.ImportantMatters
import com.norvivex.huamuoa.entity.MattersDetail
import com.norvivex.huamuoa.entity.ResponseBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**重要事项 */
interface ImportantMattersService {
    /**
     * With no arguments this posts page=0, type=1, itemType=0 and pageSize=20, and no X-GL-Token
     * header is sent.
     */
    @FormUrlEncoded
    @POST("hmoa-api-server/announcement/list")
    fun matterList(@Field("page")page: Int = 0, @Field("type") type: Int = 1, @Field("itemType") itemType: Int = 0, @Field("pageSize") pageSize: Int = 20): Call<ResponseBean<ImportantMatters>>

    /**
     * When omitted, dataId 0 is posted.
     */
    @FormUrlEncoded
    @POST("hmoa-api-server/announcement/get")
    fun matterDetail(@Field("dataId")dataId: Int = 0): Call<ResponseBean<MattersDetail>>
}
