/*
 * Defines two workers that sync user data with the server through RemoteRepository. Each records a
 * sync time in AppSettings, but only after its sync succeeds. Each worker has a nested Factory,
 * implementing WorkerProvider, that resolves both Providers when create builds a worker. A module
 * object wraps each Factory in a Provider.
 */
package com.welbera.androidiptv.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.common.AppSettings
import app.repository.RemoteRepository
import javax.inject.Provider
import worker.WorkerProvider

/**
 * Sends the favourites changed since the last sync and stores the server's newer ones. The sync
 * time is taken before the upload, so changes made while it runs go with the next sync.
 */
class FavoriteWorker(context: Context, params: WorkerParameters, private val repository: RemoteRepository, private val settings: AppSettings) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // This time is read before the sync starts, not after it ends.
        val time = System.currentTimeMillis()
        // A false result returns before anything is stored, so the previously recorded favourites
        // sync time stays in AppSettings.
        if (!repository.syncFavorites()) return Result.failure()
        settings.setFavsSyncTime(time)
        return Result.success()
    }

    class Factory(private val repository: Provider<RemoteRepository>, private val settings: Provider<AppSettings>) : WorkerProvider {
        /**
         * Both the repository and the settings are fetched from their Providers for each new
         * worker.
         */
        override fun create(context: Context, params: WorkerParameters) = FavoriteWorker(context, params, repository.get(), settings.get())
    }
}

/** The same for the movies' and episodes' watch status. */
class WatchStatusWorker(context: Context, params: WorkerParameters, private val repository: RemoteRepository, private val settings: AppSettings) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // As in FavoriteWorker, the time is taken before the sync runs.
        val time = System.currentTimeMillis()
        // On failure the watching sync time is left unchanged and WorkManager is told not to
        // retry.
        if (!repository.syncWatchStatus()) return Result.failure()
        settings.setWatchingSyncTime(time)
        return Result.success()
    }

    class Factory(private val repository: Provider<RemoteRepository>, private val settings: Provider<AppSettings>) : WorkerProvider {
        override fun create(context: Context, params: WorkerParameters) = WatchStatusWorker(context, params, repository.get(), settings.get())
    }
}

object FavoriteWorkerFactoryModule {
    /**
     * Each get() returns a new Factory holding the same two Providers.
     */
    @JvmStatic fun create(repository: Provider<RemoteRepository>, settings: Provider<AppSettings>) = Provider { FavoriteWorker.Factory(repository, settings) }
}

object WatchStatusWorkerFactoryModule {
    @JvmStatic fun create(repository: Provider<RemoteRepository>, settings: Provider<AppSettings>) = Provider { WatchStatusWorker.Factory(repository, settings) }
}
