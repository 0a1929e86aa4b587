/*
 * Declares Retrofit calls for the contact directory: departments, staff filtered by department,
 * and one staff member by id. All of them send the X-GL-Token header, and a null departmentId
 * leaves that query parameter out.
 */
package com.norvivex.huamuoa.api

import androidx.lifecycle.LiveData
import com.norvivex.huamuoa.entity.Department
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.Staff
import com.deepvoxel.cmia.storage.ApiResponse
import java.util.ArrayList
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** 通讯录相关 */
interface StaffService {
    /**部门列表 */
    @GET("hmoa-api-server/department/getList")
    fun getDepartmentList(@Header("X-GL-Token") token: String): Call<ResponseBean<ArrayList<Department>>>

    /** 员工列表 **/
    @GET("hmoa-api-server/staff/getList")
    fun getStaffList(@Header("X-GL-Token") token: String, @Query("departmentId") departmentId:Long?): Call<ResponseBean<ArrayList<Staff>>>

    /**
     * Returns LiveData, not a Call, so it relies on a call adapter for that type, and the id goes
     * as the staffId query.
     */
    @GET("hmoa-api-server/staff/getOne")
    fun getStaffDetail(@Header("X-GL-Token") token: String,@Query("staffId") id:Long): LiveData<ApiResponse<ResponseBean<Staff>>>
}
