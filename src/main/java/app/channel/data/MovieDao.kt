/*
 * Room DAO for films. MOVIES joins each Movie with its optional MovieStatus and counts non-removed
 * movie favourites as is_favorite; allMovies and getMovie build on it. pagingMovies runs a
 * caller-built raw query through the paging library. getMovieResults moves the full list load onto
 * the IO dispatcher.
 */
package app.channel.data

import androidx.paging.DataSource
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteQuery
import com.welbera.dataprovider.models.Favorite
import com.welbera.dataprovider.models.Movie
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.MovieStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The LEFT JOIN keeps films that have no status row; for those films, position and status come
 * back null.
 */
private const val MOVIES = "SELECT M.*, MS.position, MS.status, (SELECT COUNT(*) FROM Favorite WHERE reference = M.streamId " +
        "AND type = 'movie' AND removed = 0) AS is_favorite FROM Movie AS M LEFT JOIN MovieStatus MS ON M.streamId = MS.movieId"

@Dao
abstract class MovieDao(private val db: RoomDatabase) {
    /** Runs [block] in one database transaction. */
    suspend fun transaction(block: suspend MovieDao.() -> Unit) = db.withTransaction { block() }

    /**
     * Room cannot see which tables a raw query reads, so observedEntities lists them. A change to
     * any of the three tables invalidates the pages.
     */
    @RawQuery(observedEntities = [Movie::class, MovieStatus::class, Favorite::class])
    abstract fun movieResults(query: SupportSQLiteQuery): DataSource.Factory<Int, MovieResult>

    fun pagingMovies(query: SupportSQLiteQuery): PagingSource<Int, MovieResult> =
        movieResults(query).asPagingSourceFactory().invoke()

    /** Every film, the ones added last first. */
    suspend fun getMovieResults(): List<MovieResult> = withContext(Dispatchers.IO) { allMovies() }

    @Query("$MOVIES ORDER BY M.added DESC")
    abstract fun allMovies(): List<MovieResult>

    @Query("$MOVIES WHERE M.streamId = :id")
    abstract fun getMovie(id: Int): MovieResult

    @Query("SELECT streamId FROM Movie")
    abstract fun getMovieIds(): List<Int>

    /** Moves films the server no longer lists to the end of the default order. */
    @Query("UPDATE Movie SET num = 2147483647 WHERE streamId IN (:ids)")
    abstract fun updateMovieOrder(ids: List<Int>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(list: List<Movie>)
}
