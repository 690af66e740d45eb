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
import org.junit.Assert.assertEquals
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
}
