/*
 * Room DAO for play history. history gives a DataSource factory ordered newest first, and
 * pagingHistory turns it into one PagingSource.
 */
package app.channel.data

import androidx.paging.DataSource
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.welbera.dataprovider.models.History

@Dao
abstract class HistoryDao {
    @Query("SELECT * FROM History ORDER BY timestamp DESC")
    abstract fun history(): DataSource.Factory<Int, History>

    /** What was played, the latest first. */
    fun pagingHistory(): PagingSource<Int, History> = history().asPagingSourceFactory().invoke()

    /**
     * REPLACE overwrites any row that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(history: History): Long
}
