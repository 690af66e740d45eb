/*
 * Room DAO for favourites of three types (live, movie and series), where reference holds the
 * channel id, the film's streamId or the seriesId. Removal sets a removed flag rather than
 * deleting the row. The reading queries therefore filter on removed = 0, while getAll returns
 * changed rows whatever their flag.
 */
package app.channel.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.welbera.dataprovider.models.Favorite
import com.welbera.dataprovider.models.FavoriteWithData
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteDao {
    /**
     * IFNULL returns 0 instead of NULL when this type has no non-removed favourites.
     */
    @Query("SELECT IFNULL(MAX(position), 0) FROM Favorite WHERE type = :type AND removed = 0")
    fun getMaxOrder(type: String): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favorite: Favorite): Long

    /** The favourites in their order, each with the image of its channel, film or series. */
    @Query("SELECT F.*, F.reference AS itemId, COALESCE(C.iconUrl, M.posterUrl, S.coverUrl) AS image FROM Favorite F " +
            "LEFT JOIN Channel C ON F.type = 'live' AND C.id = F.reference " +
            "LEFT JOIN Movie M ON F.type = 'movie' AND M.streamId = F.reference " +
            "LEFT JOIN Series S ON F.type = 'series' AND S.seriesId = F.reference " +
            "WHERE F.removed = 0 ORDER BY F.position")
    /**
     * Each LEFT JOIN matches only for its own F.type, so COALESCE takes that one table's image, or
     * null if the referenced item is not stored.
     */
    fun observeFavoritesWithData(): Flow<List<FavoriteWithData>>

    @Update
    fun update(list: List<Favorite>)

    @Query("SELECT EXISTS(SELECT 1 FROM Favorite WHERE type = :type AND reference = :id AND removed = 0)")
    fun isFavorite(type: String, id: Int): Boolean

    /** The favourites changed after [since] (milliseconds), removed ones included. */
    @Query("SELECT * FROM Favorite WHERE updatedAt > :since")
    fun getAll(since: Long): List<Favorite>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<Favorite>)
}
