package com.norvivex.huamuoa.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Queued once when the database is created. The tables are filled from the server by the
 * repositories, so there is nothing to prepare here.
 */
class PrepareDataWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork() = Result.success()
}
