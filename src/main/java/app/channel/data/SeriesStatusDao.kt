/*
 * Stores per-episode watch progress. Rows are read by episode id or by last update after a
 * timestamp, and written one or many at a time with REPLACE, so a repeated key overwrites the
 * older row.
 */
package app.channel.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.welbera.dataprovider.models.SeriesStatus

@Dao
interface SeriesStatusDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(status: SeriesStatus): Long

    @Query("SELECT * FROM SeriesStatus WHERE episodeId = :episodeId")
    fun getSeriesStatus(episodeId: Int): SeriesStatus?

    @Query("SELECT * FROM SeriesStatus WHERE updatedAt > :timestamp")
    fun getUpdatedAfter(timestamp: Long): List<SeriesStatus>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<SeriesStatus>)
}
