/*
 * Keeps four arrays indexed by RequestType ordinal, holding the running request, the failed
 * request, the status and the error, all guarded by lock. runIfNotRunning claims a slot and runs
 * the request on the caller's thread, and its Callback ends in recordResult. Both build a snapshot
 * report under the lock and pass it to the listeners after releasing it. createStatusLiveData
 * turns those reports into a NetworkState.
 */
package com.norvivex.huamuoa.db

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * Runs at most one request of each [RequestType] at a time, keeps failed ones for
 * [retryAllFailed] and reports the status of all types to its listeners.
 */
class PagingRequestHelper(private val retryService: Executor) {
    enum class RequestType { INITIAL, BEFORE, AFTER }

    fun interface Request {
        fun run(callback: Callback)

        /**
         * Call exactly one of the two when the request ends.
         */
        class Callback internal constructor(
            private val helper: PagingRequestHelper,
            private val type: RequestType,
            private val request: Request
        ) {
            fun recordSuccess() = helper.recordResult(type, request, null)

            fun recordFailure(t: Throwable) = helper.recordResult(type, request, t)
        }
    }

    class StatusReport(private val status: Array<Status>, private val errors: Array<Throwable?>) {
        fun hasRunning() = Status.RUNNING in status

        fun hasError() = Status.FAILED in status

        fun getErrorFor(type: RequestType) = errors[type.ordinal]
    }

    private val lock = Any()
    private val running = arrayOfNulls<Request>(3)
    private val failed = arrayOfNulls<Request>(3)
    private val status = Array(3) { Status.SUCCESS }
    private val errors = arrayOfNulls<Throwable>(3)
    private val listeners = CopyOnWriteArrayList<(StatusReport) -> Unit>()

    fun addListener(listener: (StatusReport) -> Unit) = listeners.add(listener)

    /**
     * Runs the request on the calling thread unless one of this type is already running.
     */
    fun runIfNotRunning(type: RequestType, request: Request): Boolean {
        val report = synchronized(lock) {
            val i = type.ordinal
            // Inside the inline synchronized block, this return leaves runIfNotRunning itself,
            // releasing the lock without running anything.
            if (running[i] != null) return false
            running[i] = request
            status[i] = Status.RUNNING
            // Starting a type clears its old failure, so retryAllFailed won't run it again.
            failed[i] = null
            errors[i] = null
            report()
        }
        dispatch(report)
        request.run(Request.Callback(this, type, request))
        return true
    }

    /**
     * Runs every failed request again on the retry executor; false when none had failed.
     */
    fun retryAllFailed(): Boolean {
        val toRetry = synchronized(lock) {
            // Slots are emptied under the lock, so overlapping calls can't both retry one request.
            RequestType.values().mapNotNull { t -> failed[t.ordinal]?.let { failed[t.ordinal] = null; t to it } }
        }
        // Retries still pass through runIfNotRunning and are dropped if that type is running again
        // by then.
        toRetry.forEach { (type, request) -> retryService.execute { runIfNotRunning(type, request) } }
        return toRetry.isNotEmpty()
    }

    private fun recordResult(type: RequestType, request: Request, t: Throwable?) {
        val report = synchronized(lock) {
            val i = type.ordinal
            running[i] = null
            errors[i] = t
            failed[i] = if (t == null) null else request
            status[i] = if (t == null) Status.SUCCESS else Status.FAILED
            report()
        }
        dispatch(report)
    }

    /**
     * These are copies, so a report already handed out doesn't change with later results.
     */
    private fun report() = StatusReport(status.copyOf(), errors.copyOf())

    private fun dispatch(report: StatusReport) = listeners.forEach { it(report) }
}

fun PagingRequestHelper.createStatusLiveData(): LiveData<NetworkState> {
    val liveData = MutableLiveData<NetworkState>()
    addListener { report ->
        when {
            // Running wins over error, and error over loaded: INITIAL failed while AFTER runs
            // gives LOADING. postValue is needed because listeners run on any thread that starts
            // or ends a request.
            report.hasRunning() -> liveData.postValue(NetworkState.LOADING)
            // The message is the first non-null one in INITIAL, BEFORE, AFTER order, or null if
            // none has one.
            report.hasError() -> liveData.postValue(NetworkState.error(
                PagingRequestHelper.RequestType.values().mapNotNull { report.getErrorFor(it)?.message }.firstOrNull()))
            else -> liveData.postValue(NetworkState.LOADED)
        }
    }
    return liveData
}
