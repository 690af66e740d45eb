/*
 * Signs a user in on a fresh TestNet for each test, then runs one RemoteRepository sync or report.
 * It checks both sides: rows in the local Room database, and the data the backend recorded for
 * that user. The signedIn helper holds the shared setup and stops the backend after the test body.
 */
package app.repository

import app.network.TestNet
import com.welbera.dataprovider.models.Favorite
import com.welbera.dataprovider.models.MovieStatus
import com.welbera.dataprovider.models.Report
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteRepositoryTest {
    /**
     * Login runs first, so settings and the auth interceptor hold that user's session before the
     * repository makes any call.
     */
    private fun signedIn(test: suspend (TestNet, RemoteRepository) -> Unit) = runBlocking {
        val net = TestNet()
        net.authRepository().login("anna", "anna-pass")
        test(net, RemoteRepository(net.settings, net.auth, net.api, net.db, net.crypto, net.gson))
        net.backend.stop()
    }

    @Test fun favouritesSyncBothWays() = signedIn { net, repo ->
        net.db.favoriteDao().insert(Favorite("live", 1, 1, 0, Date()))
        assertTrue(repo.syncFavorites())
        assertTrue(net.db.favoriteDao().isFavorite("movie", 102))
        assertTrue(net.backend.favs["anna"]!!.containsKey("live:1"))
    }

    @Test fun watchStatusSyncsBothWays() = signedIn { net, repo ->
        net.db.movieStatusDao().insert(MovieStatus(101).apply { position = 5000; status = "watching" })
        assertTrue(repo.syncWatchStatus())
        assertEquals(600000L, net.db.movieStatusDao().getMovieStatus(103)!!.position)
        assertEquals("watched", net.db.seriesStatusDao().getSeriesStatus(2012)!!.status)
        assertEquals(5000L, net.backend.movies["anna"]!!["101"]!!.get("position").asLong)
    }

    @Test fun reportReachesBackendDecrypted() = signedIn { net, repo ->
        assertTrue(repo.report(Report(7, "Live", "No sound")))
        assertEquals("No sound", net.backend.reports.single().get("message").asString)
    }
}
