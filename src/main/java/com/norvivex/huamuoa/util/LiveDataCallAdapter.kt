/*
 * Turns a Retrofit Call into a LiveData that sends the request when it first gains an active
 * observer and posts the outcome, success or failure, as wrapped by ApiResponse.create.
 */
package com.norvivex.huamuoa.util

import androidx.lifecycle.LiveData

import com.deepvoxel.cmia.storage.ApiResponse

import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

class LiveDataCallAdapter<R> constructor(private val responseType: Type) :
    CallAdapter<R, LiveData<ApiResponse<R>>> {

    /**
     * Retrofit uses this body type, not the LiveData type, to pick the converter for the response.
     */
    override fun responseType(): Type = responseType

    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> {
        return object : LiveData<ApiResponse<R>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                // 为了响应 LiveData 的生命周期，使用原子变量
                // 保证只开始一次, 只能初始化此 LiveData 一次。只初始化一次就不会重新请求网络了。
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        override fun onResponse(call: Call<R>, response: Response<R>) {
                            // postValue works from any thread, and LiveData keeps this value, so
                            // observers that attach later receive it without a new request.
                            postValue(ApiResponse.create(response))
                        }

                        override fun onFailure(call: Call<R>, throwable: Throwable) {
                            postValue(ApiResponse.create(throwable))
                        }

                    })
                }
            }
        }
    }
}
