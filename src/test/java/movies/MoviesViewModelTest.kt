package movies

import app.common.AppSettings
import app.network.TestNet
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.WatchStatusRepository
import cache.GsonSerializer
import cache.MemoryStorage
import cache.Shelf
import com.welbera.dataprovider.models.SortOrder2
import kotlinx.coroutines.CoroutineExceptionHandler
import android.os.Looper
import app.details.DetailsViewModel.ContentType
import app.details.DetailsViewModel.InfoData
import com.welbera.dataprovider.models.AppItem
import episodes.EpisodeViewModel
import episodes.EpisodesRequest
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoviesViewModelTest {
    @Test fun goingBackToTheFirstSortOrderIsSaved() {
        val net = TestNet()
        val db = net.db
        val settings = AppSettings(Shelf(MemoryStorage(), GsonSerializer(net.gson)))
        val movies = MoviesViewModel(
            MovieRepository(settings, net.auth, db.movieDao()),
            RemoteRepository(settings, net.auth, net.api, db, net.crypto, net.gson),
            FavoriteRepository(db.favoriteDao()),
            WatchStatusRepository(db.movieStatusDao(), db.seriesStatusDao()),
            settings, HistoryRepository(db.historyDao()), CoroutineExceptionHandler { _, _ -> }
        )
        movies.getMoviesFlow(-1, SortOrder2.A_TO_Z)
        assertEquals(SortOrder2.A_TO_Z, settings.getMovieSortOrder())
        movies.getMoviesFlow(-1, SortOrder2.DEFAULT)
        assertEquals(SortOrder2.DEFAULT, settings.getMovieSortOrder())
        net.backend.stop()
    }

    /** What reaches the view models' exception handler. */
    private val errors = mutableListOf<Throwable>()
    /**
     * Collects errors instead of rethrowing them, so failures can be counted while the test goes
     * on.
     */
    private val handler = CoroutineExceptionHandler { _, e -> errors += e }
    /**
     * Each call builds its own settings over a new MemoryStorage, so the settings passed to one
     * constructor are separate objects.
     */
    private fun settings(net: TestNet) = AppSettings(Shelf(MemoryStorage(), GsonSerializer(net.gson)))
    private fun remote(net: TestNet) = RemoteRepository(settings(net), net.auth, net.api, net.db, net.crypto, net.gson)
    private fun movies(net: TestNet) = MoviesViewModel(MovieRepository(settings(net), net.auth, net.db.movieDao()), remote(net),
        FavoriteRepository(net.db.favoriteDao()), WatchStatusRepository(net.db.movieStatusDao(), net.db.seriesStatusDao()),
        settings(net), HistoryRepository(net.db.historyDao()), handler)
    /** Runs the main looper and the wall clock for [ms] (requests are debounced by 500 ms). */
    private fun settle(ms: Long) = repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }

    @Test fun aFailedInfoRequestLeavesTheLaterOnesServed() {
        val movies = movies(TestNet().apply { backend.stop() }) // the film's info fails as on a network error
        movies.sendInfo(InfoData(ContentType.MOVIE, 101))
        settle(1500)
        // This item's info is compared by equality below, so it passes only if the info flow still
        // runs after the film request failed.
        val app = AppItem(1, "Player", null, null, null, null, null)
        movies.sendInfo(InfoData(ContentType.APP, app))
        settle(1500)
        assertEquals(app, movies.infoState.value)
    }

    @Test fun aFailedEpisodeFetchEndsLoadingAndLaterOnesRun() {
        val net = TestNet().apply { backend.stop() }
        val episodes = EpisodeViewModel(remote(net), FavoriteRepository(net.db.favoriteDao()),
            WatchStatusRepository(net.db.movieStatusDao(), net.db.seriesStatusDao()), settings(net), HistoryRepository(net.db.historyDao()), handler)
        // Two requests, each given 1.5 s; both fail, so errors should hold 2 and loading should
        // end false.
        repeat(2) { episodes.requestLoad(EpisodesRequest(201, 1)); settle(1500) }
        assertEquals(false to 2, episodes.loading.value to errors.size)
    }
}
