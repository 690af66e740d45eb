/*
 * Runs FavoriteWorker, WatchStatusWorker and SyncWorker once each through WorkerFactory after
 * logging in as anna, and checks the effects on both the backend and the local database.
 * Favourites travel in both directions, watch positions are uploaded, and the guide sync fills the
 * program table. Each worker's sync time in settings must be no earlier than the test's start.
 */
package com.welbera.androidiptv.workmanager

import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import app.common.AppSecrets
import app.common.AppSettings
import app.di.RepositoryProvider
import app.network.TestNet
import app.repository.AuthRepository
import app.repository.RemoteRepository
import app.repository.SyncRepository
import cache.GsonSerializer
import cache.MemoryStorage
import cache.Shelf
import com.welbera.dataprovider.models.Favorite
import com.welbera.dataprovider.models.MovieStatus
import java.util.Date
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import worker.WorkerFactory
import worker.WorkerProvider

/** The favourite, watch-status and guide jobs, each built by the app's WorkerFactory and run once on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RemoteWorkersTest {
    @Suppress("UNCHECKED_CAST")
    @Test fun syncJobsRunOnce() = runBlocking {
        val net = TestNet()
        // Separate in-memory settings: login stores its state here, and the same object reaches
        // every worker through s.
        val settings = AppSettings(Shelf(MemoryStorage(), GsonSerializer(net.gson)))
        AuthRepository(settings, net.auth, net.crypto, "com.wsmediaq.qd", net.api).login("anna", "anna-pass")
        val remote = Provider { RemoteRepository(settings, net.auth, net.api, net.db, net.crypto, net.gson) }
        // The guide data source is built through RepositoryProvider with the EPG URL from
        // AppSecrets and this database's program DAO.
        val sync = Provider { SyncRepository(net.api, net.db, settings, RepositoryProvider.createChannelDataSource(net.client, AppSecrets.epgUrl(), net.db.programDao()), net.auth) }
        val s = Provider { settings }
        val factory = WorkerFactory(mapOf(
            FavoriteWorker::class.java to FavoriteWorkerFactoryModule.create(remote, s) as Provider<WorkerProvider>,
            WatchStatusWorker::class.java to WatchStatusWorkerFactoryModule.create(remote, s) as Provider<WorkerProvider>,
            SyncWorker::class.java to SyncWorkerFactoryModule.create(sync, s) as Provider<WorkerProvider>))
        val context = RuntimeEnvironment.getApplication()
        // Sync times are compared with this, so they must have been written during this test.
        val start = System.currentTimeMillis()

        net.db.favoriteDao().insert(Favorite("live", 1, 1, 0, Date()))
        assertEquals(Result.success(), TestListenableWorkerBuilder<FavoriteWorker>(context).setWorkerFactory(factory).build().doWork())
        // Upload: the local live favourite 1 appears on the backend under the key live:1;
        // download: movie 102 appears locally, though it was never inserted here.
        assertTrue(net.backend.favs["anna"]!!.containsKey("live:1") && net.db.favoriteDao().isFavorite("movie", 102))
        assertTrue(settings.getFavsSyncTime() >= start)

        // Movie 101 at position 5000 must reach the backend's record for anna unchanged.
        net.db.movieStatusDao().insert(MovieStatus(101).apply { position = 5000; status = "watching" })
        assertEquals(Result.success(), TestListenableWorkerBuilder<WatchStatusWorker>(context).setWorkerFactory(factory).build().doWork())
        assertEquals(5000L, net.backend.movies["anna"]!!["101"]!!.get("position").asLong)
        assertTrue(settings.getWatchingSyncTime() >= start)

        // The guide sync fills the local program table.
        assertEquals(Result.success(), TestListenableWorkerBuilder<SyncWorker>(context).setWorkerFactory(factory).build().doWork())
        assertEquals(7, net.db.programDao().count())
        net.backend.stop()
    }
}
