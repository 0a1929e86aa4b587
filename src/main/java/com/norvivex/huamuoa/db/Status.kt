package com.norvivex.huamuoa.db

/**
 * The state of current loading data.
 */
enum class Status {
    RUNNING, // the data is currently loading
    SUCCESS, // the data is loaded and there are no errors
    FAILED   // the data failed to load
}
