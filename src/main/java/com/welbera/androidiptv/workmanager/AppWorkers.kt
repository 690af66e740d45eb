/*
 * Defines two CoroutineWorkers that refresh app data through AppRepository. Each worker has a
 * nested Factory, which implements WorkerProvider, and a module object that wraps that Factory in
 * a Provider. The Factory keeps the repository as a Provider and only resolves it when create
 * builds a worker.
 */
package com.welbera.androidiptv.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.repository.AppRepository
import javax.inject.Provider
import worker.WorkerProvider

/** Downloads the user config again (and the theme it names). */
class ConfigWorker(context: Context, params: WorkerParameters, private val repository: AppRepository) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // If updateConfig throws, the exception leaves doWork and success is not reported.
        repository.updateConfig()
        // Success is returned whenever updateConfig returns normally, whatever it did.
        return Result.success()
    }

    class Factory(private val repository: Provider<AppRepository>) : WorkerProvider {
        /**
         * repository.get() runs once per created worker, not when the Factory is built.
         */
        override fun create(context: Context, params: WorkerParameters) = ConfigWorker(context, params, repository.get())
    }
}

/** Fetches the server's list of external players into the settings. */
class ExternalPlayerWorker(context: Context, params: WorkerParameters, private val repository: AppRepository) : CoroutineWorker(context, params) {
    /**
     * The Boolean from syncPlayers decides the result, and false gives failure rather than retry,
     * so WorkManager does not rerun this request.
     */
    override suspend fun doWork(): Result = if (repository.syncPlayers()) Result.success() else Result.failure()

    class Factory(private val repository: Provider<AppRepository>) : WorkerProvider {
        override fun create(context: Context, params: WorkerParameters) = ExternalPlayerWorker(context, params, repository.get())
    }
}

/**
 * Each get() gives a new Factory sharing the same repository Provider.
 */
object ConfigWorkerFactoryModule { @JvmStatic fun create(repository: Provider<AppRepository>) = Provider { ConfigWorker.Factory(repository) } }
object ExternalPlayerWorkerFactoryModule { @JvmStatic fun create(repository: Provider<AppRepository>) = Provider { ExternalPlayerWorker.Factory(repository) } }
