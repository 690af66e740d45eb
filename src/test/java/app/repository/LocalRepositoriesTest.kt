/*
 * Tests the local repositories against an in-memory Room database, seeded the same way before each
 * test: five categories, three channels, four movies and three series. The num, added and
 * lastModified values differ from one another, so each sort order gives a different list. Helpers
 * build entities and read the first page of a PagingSource. Each test checks one repository:
 * channel pages, film and series sorting, favourites, watch status, locked categories, search and
 * reminders.
 */
package app.repository

import androidx.paging.PagingSource
import androidx.room.Room
import app.data.converters.UserSettings
import app.network.AuthInterceptor
import cache.Shelf
import com.welbera.dataprovider.local.DPDatabase
import com.welbera.dataprovider.models.Category
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.Movie
import com.welbera.dataprovider.models.Program
import com.welbera.dataprovider.models.Series
import com.welbera.dataprovider.models.SortOrder2
import com.welbera.dataprovider.models.WatchStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalRepositoriesTest {
    private lateinit var db: DPDatabase
    private val settings = UserSettings(Shelf)
    private val auth = AuthInterceptor()

    /**
     * Loads one refresh page with no key and a load size of 50, more than any seeded list. The
     * cast to Page makes an Error or Invalid result fail the test with a ClassCastException.
     */
    private fun <T : Any> PagingSource<Int, T>.items(): List<T> = runBlocking {
        (load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page).data
    }

    private fun channel(id: Int, num: Int, name: String, cat: Int, added: Long) = Channel().apply {
        this.id = id; this.num = num; this.name = name; categoryId = cat; this.added = added
    }

    private fun movie(id: Int, num: Int, name: String, cat: Int, added: Long) = Movie().apply {
        this.id = id; this.num = num; this.name = name; categoryId = cat; this.added = added; posterUrl = "$name.jpg"
    }

    private fun series(id: Int, num: Int, name: String, cat: Int, modified: Long) = Series().apply {
        this.id = id; this.num = num; this.name = name; categoryId = cat; lastModified = modified
    }

    @Before
    fun setUp() = runBlocking {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DPDatabase::class.java)
            .allowMainThreadQueries().build()
        // Category ids: 1 and 2 are live, 10 and 11 are movie, 20 is series. The tests below refer
        // to these ids.
        db.categoryDao().insertAll(listOf(Category(1, "News", "live"), Category(2, "Sport", "live"),
            Category(10, "Action", "movie"), Category(11, "Drama", "movie"), Category(20, "Comedy", "series")))
        db.channelDao().transaction {
            insertAll(listOf(channel(101, 1, "News One", 1, 100), channel(102, 2, "News Two", 1, 300),
                channel(103, 3, "Sport One", 2, 200)))
        }
        // In category 10, by num: gamma 1, Alpha 2, beta 3. By added: beta 30, gamma 20, Alpha 10.
        // Delta sits alone in 11 and so stays out of category 10's lists.
        db.movieDao().transaction {
            insertAll(listOf(movie(1, 3, "beta", 10, 30), movie(2, 1, "gamma", 10, 20),
                movie(3, 2, "Alpha", 10, 10), movie(4, 1, "Delta", 11, 40)))
        }
        // By num: Seinfeld 1, Friends 2, Office 3. By lastModified: Seinfeld 9, Office 7, Friends
        // 5.
        db.seriesDao().transaction {
            insertAll(listOf(series(21, 2, "Friends", 20, 5), series(22, 1, "Seinfeld", 20, 9), series(23, 3, "Office", 20, 7)))
        }
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun channelsPagedByCategoryRecentHiddenAndFavourites() = runBlocking {
        val repo = ChannelRepository(db.channelDao(), db.programDao())
        // Locks Sport (category 2), which moves Sport One into the locked list.
        CategoriesRepository(db.categoryDao()).toggleLockState(Category(2, "Sport", "live"))
        FavoriteRepository(db.favoriteDao()).addFavorite("live", 102)
        fun names(source: PagingSource<Int, ChannelResult>) = source.items().map { it.name }
        // A positive id lists that category by num. -1 lists channels by added, newest first (300,
        // 200, 100). 0 lists the channels of locked categories, here only Sport One.
        assertEquals(listOf("News One", "News Two"), names(repo.getChannelPager(1)))
        assertEquals(listOf("News Two", "Sport One", "News One"), names(repo.getChannelPager(-1)))
        assertEquals(listOf("Sport One"), names(repo.getChannelPager(0)))
        // Here -1 gives every channel by num, including the locked one, and -2 gives only the
        // favourites, each with isFavorite set.
        assertEquals(listOf("News One", "News Two", "Sport One"), names(repo.getChannelsPagedByCategory(-1)))
        val favourites = repo.getChannelsPagedByCategory(-2).items()
        assertEquals(listOf("News Two" to true), favourites.map { it.name to it.isFavorite })
    }

    @Test
    fun filmsAndSeriesByCategoryInEachSortOrder() {
        val movies = MovieRepository(settings, auth, db.movieDao())
        val series = SeriesRepository(settings, auth, db.seriesDao())
        // Each order maps to the expected movie names for category 10 and series names for
        // category 20. A_TO_Z puts Alpha before beta, so name sorting ignores case.
        val expected = mapOf(
            SortOrder2.DEFAULT to (listOf("gamma", "Alpha", "beta") to listOf("Seinfeld", "Friends", "Office")),
            SortOrder2.A_TO_Z to (listOf("Alpha", "beta", "gamma") to listOf("Friends", "Office", "Seinfeld")),
            SortOrder2.Z_TO_A to (listOf("gamma", "beta", "Alpha") to listOf("Seinfeld", "Office", "Friends")),
            SortOrder2.DATE_ADDED to (listOf("beta", "gamma", "Alpha") to listOf("Seinfeld", "Office", "Friends"))
        )
        expected.forEach { (order, names) ->
            assertEquals(names.first, movies.getMoviesPagingSource(10, order).items().map { it.name })
            assertEquals(names.second, series.getPagedSeries(20, order).items().map { it.name })
        }
    }

    @Test
    fun favouriteAddedSoftRemovedAndReordered() = runBlocking {
        val repo = FavoriteRepository(db.favoriteDao())
        repo.addFavorite("movie", 1)
        repo.addFavorite("movie", 2)
        repo.addFavorite("series", 21)
        // Positions are counted per type: the first movie and the only series both get 1, and the
        // second movie gets 2. The check uses a set, so the list order is not tested here.
        assertEquals(setOf(1 to 1, 21 to 1, 2 to 2), repo.getAll().first().map { it.itemId to it.position }.toSet())
        assertEquals(true, MovieRepository(settings, auth, db.movieDao()).getMovie(1).isFavorite)

        // Removal is soft: the row stays with removed = 1 but drops out of getAll.
        repo.removeFavorite("movie", 1)
        val left = repo.getAll().first()
        assertEquals(listOf(21, 2), left.map { it.itemId })
        assertEquals(1, db.favoriteDao().getAll(0).single { it.reference == 1 }.removed)

        // Reversing and renumbering gives item 2 position 1 and item 21 position 2. updateAll
        // saves them, and getAll then returns them in position order.
        left.reversed().forEachIndexed { index, fav -> fav.position = index + 1 }
        repo.updateAll(left)
        assertEquals(listOf(2, 21), repo.getAll().first().map { it.itemId })
        // image comes from the movie's posterUrl. The series was seeded without a poster, so its
        // image is null.
        assertEquals(listOf("gamma.jpg", null), repo.getAll().first().map { it.image })
    }

    @Test
    fun watchStatusSavedAsWatchingThenWatched() = runBlocking {
        val repo = WatchStatusRepository(db.movieStatusDao(), db.seriesStatusDao())
        val movies = MovieRepository(settings, auth, db.movieDao())
        val series = SeriesRepository(settings, auth, db.seriesDao())
        // A second save for the same movie replaces its status and position, as the reads after
        // each save show.
        repo.updateMovieStatus(1, 5000, WatchStatus.STATUS_WATCHING)
        assertEquals(WatchStatus.STATUS_WATCHING to 5000L, movies.getMovie(1).let { it.status to it.position })
        repo.updateMovieStatus(1, 9000, WatchStatus.STATUS_WATCHED)
        assertEquals(WatchStatus.STATUS_WATCHED to 9000L, movies.getMovie(1).let { it.status to it.position })

        repo.updateSeriesStatus(21, 211, 1000, WatchStatus.STATUS_WATCHED)
        // The pause gives the second save for series 21 a later time, so it counts as the latest
        // and its episode and position are the ones reported.
        Thread.sleep(5)
        repo.updateSeriesStatus(21, 212, 2000, WatchStatus.STATUS_WATCHING)
        assertEquals(Triple(212, 2000L, "watching"), series.getSeriesById(21).let { Triple(it.episodeId, it.position, it.status) })
    }

    @Test
    fun seriesListedEachWithItsOwnLatestStatus() = runBlocking {
        val repo = WatchStatusRepository(db.movieStatusDao(), db.seriesStatusDao())
        repo.updateSeriesStatus(21, 211, 1000, WatchStatus.STATUS_WATCHED)
        repo.updateSeriesStatus(22, 221, 3000, WatchStatus.STATUS_WATCHING)
        Thread.sleep(5)
        repo.updateSeriesStatus(21, 212, 2000, WatchStatus.STATUS_WATCHING)
        val listed = SeriesRepository(settings, auth, db.seriesDao()).getPagedSeries(20, SortOrder2.DEFAULT).items()
        // DEFAULT order is by num: Seinfeld with episode 221, then Friends with its latest episode
        // 212 at 2000 ms, then Office, which has no status and so gives nulls.
        assertEquals(listOf(221 to 3000L, 212 to 2000L, null to null), listed.map { it.episodeId to it.position })
    }

    @Test
    fun lockedCategoriesLeftOut() = runBlocking {
        val repo = CategoriesRepository(db.categoryDao())
        repo.toggleLockState(Category(11, "Drama", "movie"))
        assertEquals(listOf(10), repo.getMovieCategories(false).first().map { it.id })
        assertEquals(listOf(10, 11), repo.getMovieCategories(true).first().map { it.id }.sorted())
        // A sync sends the category again unlocked; the user's lock stays.
        db.categoryDao().insertAll(listOf(Category(11, "Drama 2", "movie")))
        assertEquals(listOf("Action"), repo.getMovieCategories(false).first().map { it.name })
    }

    @Test
    fun searchAcrossLiveFilmsAndSeries() {
        // Surrounding spaces must not matter. Every name containing an e is found in all three
        // types, sorted by name ignoring case; gamma and Alpha have no e.
        val found = SearchRepository(settings, auth, db.searchDao()).search(" e ").items()
        assertEquals(setOf("live", "movie", "series"), found.map { it.type }.toSet())
        assertEquals(listOf("beta", "Delta", "Friends", "News One", "News Two", "Office", "Seinfeld", "Sport One"),
            found.map { it.name })
    }

    @Test
    fun remindersKeptWhileDueAndExpiredOnesDeleted() = runBlocking {
        val repo = ReminderRepository(db.reminderDao())
        val now = System.currentTimeMillis()
        val news = channel(101, 1, "News One", 1, 100)
        // Reminder 1 starts in an hour. Reminder 2 started a minute ago and ends 29 minutes from
        // now.
        listOf(now + 3_600_000, now - 60_000).forEachIndexed { i, start ->
            repo.createReminder(news, Program().apply { id = i + 1; title = "P$i"; this.start = start; stop = start + 1800_000 })
        }
        // Only reminder 1 can be scheduled, because reminder 2 has already started.
        assertEquals(listOf(1), repo.getSchedulables().map { it.id })
        repo.deleteExpired()
        // Only reminder 1 is left, so deleteExpired removed the reminder that had started even
        // though its programme was still on.
        assertEquals(listOf(1), db.reminderDao().getStartingAfter(0).map { it.id })
        assertEquals("News One", repo.getSchedulables().single().channelTitle)
    }
}
