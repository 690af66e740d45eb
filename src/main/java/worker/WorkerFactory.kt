package worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import javax.inject.Provider

/** Builds one kind of worker; each worker's nested Factory is one. */
interface WorkerProvider {
    /**
     * A new worker is made for each call, from the given context and parameters.
     */
    fun create(context: Context, params: WorkerParameters): ListenableWorker
}

/**
 * WorkManager's factory over the graph's worker map. A worker class with no entry gets null, so
 * WorkManager falls back to its default reflective construction.
 */
class WorkerFactory(
    private val providers: Map<Class<out ListenableWorker>, @JvmSuppressWildcards Provider<WorkerProvider>>
) : androidx.work.WorkerFactory() {
    /**
     * Matches on the class's full name and the first matching entry wins; get() is called on every
     * request.
     */
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
        providers.entries.firstOrNull { it.key.name == workerClassName }?.value?.get()?.create(appContext, workerParameters)
}
