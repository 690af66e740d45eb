/*
 * Defines a worker that runs the programme-guide sync from SyncRepository and then stores the
 * finish time as the guide update time in AppSettings. Its Factory and module follow the same
 * Provider pattern as the other workers.
 */
package com.welbera.androidiptv.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.common.AppSettings
import app.repository.SyncRepository
import javax.inject.Provider
import worker.WorkerProvider

/** Loads the programme guide (XMLTV) into the database and records when it did. */
class SyncWorker(context: Context, params: WorkerParameters, private val repository: SyncRepository, private val settings: AppSettings) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // The passed lambda ignores whatever syncPrograms hands to it.
        repository.syncPrograms { }
        // Unlike FavoriteWorker, this stores the time after the sync has finished, and it is only
        // reached if syncPrograms did not throw.
        settings.setEpgUpdate(System.currentTimeMillis())
        // There is no failure path other than an exception.
        return Result.success()
    }

    class Factory(private val repository: Provider<SyncRepository>, private val settings: Provider<AppSettings>) : WorkerProvider {
        override fun create(context: Context, params: WorkerParameters) = SyncWorker(context, params, repository.get(), settings.get())
    }
}

object SyncWorkerFactoryModule {
    @JvmStatic fun create(repository: Provider<SyncRepository>, settings: Provider<AppSettings>) = Provider { SyncWorker.Factory(repository, settings) }
}
