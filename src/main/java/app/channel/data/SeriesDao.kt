/*
 * Reads and writes the Series table through Room. The SERIES query joins each series to the status
 * of its most recently updated episode and to a count of its live favourites. Paged lists come
 * from raw queries the caller builds, through seriesResults and getSeriesPaged. Whole lists and
 * single rows come from the fixed queries. transaction runs a block of calls, such as
 * deleteSeriesByIds followed by insertAll, so they commit together.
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
import com.welbera.dataprovider.models.Series
import com.welbera.dataprovider.models.SeriesResult
import com.welbera.dataprovider.models.SeriesStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Each series with the status of its episode watched last. */
private const val SERIES = "SELECT S.*, SS.episodeId, SS.position, SS.status, (SELECT COUNT(*) FROM Favorite WHERE " +
        "reference = S.seriesId AND type = 'series' AND removed = 0) AS is_favorite FROM Series AS S LEFT JOIN SeriesStatus SS " +
        "ON SS.episodeId = (SELECT episodeId FROM SeriesStatus WHERE seriesId = S.seriesId ORDER BY updatedAt DESC LIMIT 1)"

@Dao
abstract class SeriesDao(private val db: RoomDatabase) {
    /** Runs [block] in one database transaction. */
    suspend fun transaction(block: suspend SeriesDao.() -> Unit) = db.withTransaction { block() }

    /**
     * Room cannot see which tables a raw query reads, so observedEntities names them; a change to
     * Series, SeriesStatus or Favorite invalidates the paging source. The query's columns must map
     * onto SeriesResult.
     */
    @RawQuery(observedEntities = [Series::class, SeriesStatus::class, Favorite::class])
    abstract fun seriesResults(query: SupportSQLiteQuery): DataSource.Factory<Int, SeriesResult>

    /**
     * Each call makes a new PagingSource from a new factory, so a refresh after invalidation needs
     * another call.
     */
    fun getSeriesPaged(query: SupportSQLiteQuery): PagingSource<Int, SeriesResult> =
        seriesResults(query).asPagingSourceFactory().invoke()

    /** Every series, the ones changed last first. */
    suspend fun getAllSeriesResults(): List<SeriesResult> = withContext(Dispatchers.IO) { allSeries() }

    @Query("$SERIES ORDER BY S.lastModified DESC")
    abstract fun allSeries(): List<SeriesResult>

    @Query("$SERIES WHERE S.seriesId = :id")
    abstract fun getSeriesResult(id: Int): SeriesResult

    @Query("SELECT seriesId FROM Series")
    abstract fun getAllSeriesIds(): List<Int>

    /**
     * An empty ids list deletes no rows.
     */
    @Query("DELETE FROM Series WHERE seriesId IN (:ids)")
    abstract fun deleteSeriesByIds(ids: List<Int>)

    /**
     * REPLACE swaps out any row with the same primary key, so importing a list again overwrites
     * existing series instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(list: List<Series>)
}
