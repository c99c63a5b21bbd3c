/*
 * Runs AppAsyncWorker.YetkileriCek() as a WorkManager coroutine job, then clears its progress to
 * empty data and reports success once that call returns.
 */
package com.wellavik.portsishaliyikama.background

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters

class YetkileriCekWorker(private val context: Context, workerParameters: WorkerParameters):
    CoroutineWorker(context, workerParameters) {
    
    override suspend fun doWork(): Result {
        AppAsyncWorker.YetkileriCek();
        setProgress(Data.EMPTY);
        return Result.success()
    }
}
