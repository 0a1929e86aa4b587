/*
 * Declares Retrofit calls for contracts: a paged form-encoded list, an apply call with a typed
 * body, detail and completion calls with a free-form JsonObject body, a dictionary lookup and a
 * task count. Paths have no leading slash, so they resolve under the base URL, and none of these
 * calls sends the X-GL-Token header. Calling contractList with its defaults posts page=0 and
 * pageSize=20, and Retrofit drops processState and title from the form while they are null.
 */
package com.norvivex.huamuoa.api

import com.norvivex.huamuoa.entity.ContractCreateEntry
import com.norvivex.huamuoa.entity.ContractData
import com.norvivex.huamuoa.entity.ContractDetail
import com.norvivex.huamuoa.entity.ResponseBean
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** 合同模板相关 */
interface ContractService {
    //合同模板列表
    @FormUrlEncoded
    @POST("hmoa-api-server/contract/pageList")
    fun contractList(@Field("page")page: Int = 0, @Field("uid") uid: String = "",@Field("processState") processState: Int ?= null,
                             @Field("title") title: String ?=null, @Field("pageSize") pageSize: Int ?= 20):
            Call<ResponseBean<ContractData>>

    @POST("hmoa-api-server/contract/apply")
    fun contractApply(@Body entry: ContractCreateEntry):Call<ResponseBean<JsonElement>>

    /**
     * The JsonObject body has no fixed keys here, so the caller must build the fields the server
     * expects.
     */
    @POST("hmoa-api-server/contract/info")
    fun contractInfo(@Body entry: JsonObject):Call<ResponseBean<ContractDetail>>

    @POST("hmoa-api-server/contract/complete")
    fun contractComplete(@Body entry: JsonObject):Call<ResponseBean<JsonElement>>

    @GET("hmoa-api-server/contract/getLegalDictComments")
    fun getLegalDictComments():Call<ResponseBean<JsonElement>>

    @GET("hmoa-api-server/contract/countTask")
    fun contractCountTask(@Query("uid") uid:String =""):Call<ResponseBean<JsonElement>>
}
