/*
 * Room DAO for per-film playback status, read by movieId. Inserts with REPLACE overwrite a
 * conflicting row, and getUpdatedAfter returns rows changed strictly after the given time.
 */
package app.channel.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.welbera.dataprovider.models.MovieStatus

@Dao
interface MovieStatusDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(status: MovieStatus): Long

    @Query("SELECT * FROM MovieStatus WHERE movieId = :movieId")
    fun getMovieStatus(movieId: Int): MovieStatus?

    @Query("SELECT * FROM MovieStatus WHERE updatedAt > :timestamp")
    fun getUpdatedAfter(timestamp: Long): List<MovieStatus>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<MovieStatus>)
}
