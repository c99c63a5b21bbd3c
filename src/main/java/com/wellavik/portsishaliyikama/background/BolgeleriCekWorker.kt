/*
 * WorkManager job that starts the region fetch and reports success at once. The fetch only
 * enqueues a call, so success does not mean regions were stored.
 */
package com.wellavik.portsishaliyikama.background

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters

class BolgeleriCekWorker(private val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result {
        AppAsyncWorker.BolgeleriCek()
        setProgress(Data.EMPTY)
        return Result.success()
    }

}
