/*
 * Of the three factories, only error sets a message; success and loading pass null for it.
 */
package com.norvivex.huamuoa.db

/**
 * A value with its loading status.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?) = Resource(Status.SUCCESS, data, null)
        fun <T> error(msg: String, data: T?) = Resource(Status.FAILED, data, msg)
        fun <T> loading(data: T?) = Resource(Status.RUNNING, data, null)
    }
}
