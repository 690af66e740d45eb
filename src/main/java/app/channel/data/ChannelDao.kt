/*
 * Room DAO for live channels and their guide programmes. Every channel query is built on CHANNELS,
 * which adds an is_favorite count taken from non-removed 'live' Favorite rows, so results come
 * back as ChannelResult. The paging methods hand DataSource factories to the paging library, and
 * the observe methods return Flows. transaction lets a caller run several calls as one atomic
 * unit.
 */
package app.channel.data

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.Program
import kotlinx.coroutines.flow.Flow

/**
 * is_favorite is a count of matching rows, so 0 means the channel is not a favourite.
 */
private const val CHANNELS = "SELECT C.*, (SELECT COUNT(*) FROM Favorite F WHERE F.type = 'live' AND F.reference = C.id " +
        "AND F.removed = 0) AS is_favorite FROM Channel C"

@Dao
abstract class ChannelDao(private val db: RoomDatabase) {
    /** Runs [block] in one database transaction. */
    suspend fun transaction(block: suspend ChannelDao.() -> Unit) = db.withTransaction { block() }

    @Query("$CHANNELS WHERE C.id = :id")
    abstract fun getChannel(id: Int): ChannelResult

    @Query("$CHANNELS WHERE C.id IN (:ids) ORDER BY C.num")
    abstract fun getChannelsByIds(ids: IntArray): List<ChannelResult>

    @Query("SELECT id FROM Channel")
    abstract fun getChannelIds(): List<Int>

    /** Moves channels the server no longer lists to the end of every list. */
    @Query("UPDATE Channel SET num = 2147483647 WHERE id IN (:ids)")
    abstract fun updateChannelOrder(ids: List<Int>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(list: List<Channel>)

    @Query("$CHANNELS WHERE C.categoryId = :categoryId ORDER BY C.num")
    abstract fun pagingTopChannels(categoryId: Int): DataSource.Factory<Int, ChannelResult>

    /** The channels added last first. */
    @Query("$CHANNELS ORDER BY C.added DESC, C.num")
    abstract fun pagingRecentChannels(): DataSource.Factory<Int, ChannelResult>

    /** The channels of the locked categories, hidden from the other lists' menus. */
    @Query("$CHANNELS WHERE C.categoryId IN (SELECT id FROM Category WHERE type = 'live' AND locked = 1) ORDER BY C.num")
    abstract fun pagingHiddenChannels(): DataSource.Factory<Int, ChannelResult>

    @Query("$CHANNELS WHERE C.categoryId = :categoryId ORDER BY C.num")
    abstract fun pagingChannelsByCategory(categoryId: Int): DataSource.Factory<Int, ChannelResult>

    @Query("$CHANNELS ORDER BY C.num")
    abstract fun pagingChannels(): DataSource.Factory<Int, ChannelResult>

    /**
     * Favourites are joined directly, so is_favorite is the constant 1, and the order follows
     * F.position rather than C.num.
     */
    @Query("SELECT C.*, 1 AS is_favorite FROM Channel C INNER JOIN Favorite F ON F.reference = C.id " +
            "WHERE F.type = 'live' AND F.removed = 0 ORDER BY F.position")
    abstract fun pagingFavoriteChannels(): DataSource.Factory<Int, ChannelResult>

    @Query("$CHANNELS WHERE C.categoryId = :categoryId ORDER BY C.num")
    abstract fun observeChannelsByCategory(categoryId: Int): Flow<List<ChannelResult>>

    @Query("$CHANNELS ORDER BY C.num")
    abstract fun observeAllChannels(): Flow<List<ChannelResult>>

    /**
     * epgId is matched against Program.channelId. A null epgId gives channelId = NULL, which SQL
     * never satisfies, so the list comes back empty.
     */
    @Query("SELECT * FROM Program WHERE channelId = :epgId ORDER BY start")
    abstract fun getEpgPrograms(epgId: String?): List<Program>

    @Query("SELECT * FROM Program WHERE id = :id")
    abstract fun getProgram(id: Int): Program?
}
