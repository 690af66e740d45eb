/*
 * Builds ConfigWorker and ExternalPlayerWorker through WorkerFactory, each mapped to a Provider
 * from its factory module over an AppRepository on TestNet, and runs each once. Afterwards the
 * settings must hold the backend's config version, and the players list must hold the built-in
 * players followed by the server's.
 */
package com.welbera.androidiptv.workmanager

import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import app.network.TestNet
import app.repository.AppRepository
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import worker.WorkerFactory
import worker.WorkerProvider

/** The config and external-player jobs, each built by the app's WorkerFactory and run once on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppWorkersTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * The factory modules' results are cast to Provider<WorkerProvider> to fit the map's value
     * type, which the compiler cannot check.
     */
    @Suppress("UNCHECKED_CAST")
    @Test fun configAndPlayersJobsRunOnce() = runBlocking {
        val net = TestNet()
        // Each get() on this Provider builds a new AppRepository, which writes into a new
        // temporary folder.
        val repository = Provider { AppRepository(net.api, net.auth, net.settings, "com.wsmediaq.qd", net.db, folder.newFolder()) }
        val factory = WorkerFactory(mapOf(
            ConfigWorker::class.java to ConfigWorkerFactoryModule.create(repository) as Provider<WorkerProvider>,
            ExternalPlayerWorker::class.java to ExternalPlayerWorkerFactoryModule.create(repository) as Provider<WorkerProvider>))
        val context = RuntimeEnvironment.getApplication()
        // doWork runs the job directly, with no WorkManager scheduling.
        assertEquals(Result.success(), TestListenableWorkerBuilder<ConfigWorker>(context).setWorkerFactory(factory).build().doWork())
        assertEquals(net.backend.data["config"].asJsonObject["version"].asInt, net.settings.getConfig()!!.version)
        assertEquals(Result.success(), TestListenableWorkerBuilder<ExternalPlayerWorker>(context).setWorkerFactory(factory).build().doWork())
        // the three built-in players, then the server's
        assertEquals(3 + net.backend.list("players").size(), net.settings.getPlayersList().size)
        net.backend.stop()
    }
}
