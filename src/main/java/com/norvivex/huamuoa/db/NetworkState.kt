package com.norvivex.huamuoa.db

/**
 * Loading state of a network request, with the error message when it failed.
 */
@Suppress("DataClassPrivateConstructor")
data class NetworkState private constructor(val status: Status, val msg: String? = null) {
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)
        fun error(msg: String?) = NetworkState(Status.FAILED, msg)
    }
}
