/*
 * Lets Retrofit service methods return LiveData<ApiResponse<T>> by recognizing that return type
 * and creating a LiveDataCallAdapter for T.
 */
package com.norvivex.huamuoa.util

import androidx.lifecycle.LiveData

import com.deepvoxel.cmia.storage.ApiResponse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Retrofit数据适配器
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>, retrofit: Retrofit
    ): CallAdapter<*, *>? {
        val rawType: Class<*> = getRawType(returnType)
        // Returning null tells Retrofit this factory does not handle the type, so Retrofit tries
        // the next registered factory.
        return if (rawType != LiveData::class.java) {
            null
        } else {
            val observableType: Type = getParameterUpperBound(0, returnType as ParameterizedType)
            val rawObservableType: Class<*> = getRawType(observableType)
            if (rawObservableType != ApiResponse::class.java) {
                throw IllegalArgumentException("type must be a resource")
            }
            if (observableType !is ParameterizedType) {
                throw IllegalArgumentException("resource must be parameterized")
            }
            // For LiveData<ApiResponse<String>>, observableType is ApiResponse<String> and
            // bodyType is String, which the adapter reports as its response type.
            val bodyType = getParameterUpperBound(0, observableType)
            LiveDataCallAdapter<Any>(bodyType)
        }
    }
}
