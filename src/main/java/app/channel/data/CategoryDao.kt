/*
 * Room DAO over Category rows, which are split by a type column. The Flow queries re-emit when the
 * tables they read change; some drop locked rows or keep only live categories referenced by
 * Channel rows. insertAll runs getLocked and replaceAll in one transaction.
 */
package app.channel.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.Update
import com.welbera.dataprovider.models.Category
import kotlinx.coroutines.flow.Flow

@Dao
abstract class CategoryDao(private val db: RoomDatabase) {
    @Query("SELECT * FROM Category WHERE type = :type")
    abstract fun getByType(type: String): Flow<List<Category>>

    @Query("SELECT * FROM Category WHERE type = :type AND locked = 0")
    abstract fun getUnlockedByType(type: String): Flow<List<Category>>

    /** Live categories holding at least one channel with a TV archive (catch-up). */
    @Query("SELECT * FROM Category WHERE type = 'live' AND id IN (SELECT categoryId FROM Channel WHERE tvArchive = 1)")
    abstract fun getTvArchiveCategories(): Flow<List<Category>>

    @Query("SELECT * FROM Category WHERE type = 'live' AND locked = 0 AND id IN (SELECT categoryId FROM Channel WHERE tvArchive = 1)")
    abstract fun getUnlockedTvArchiveCategories(): Flow<List<Category>>

    @Query("SELECT * FROM Category WHERE type = 'live' AND id IN (SELECT categoryId FROM Channel)")
    abstract fun getLiveCategoriesWithChannels(): Flow<List<Category>>

    @Update
    abstract fun update(category: Category)

    @Query("SELECT id FROM Category WHERE type = :type")
    abstract fun getIdsByType(type: String): List<Int>

    @Query("DELETE FROM Category WHERE type = :type AND id IN (:ids)")
    abstract fun deleteByTypeAndIds(ids: List<Int>, type: String)

    /** Stores the server's categories; a category the user locked stays locked. */
    fun insertAll(list: List<Category>) = db.runInTransaction {
        // Locks are keyed by id and type together, so a category with the same id but another type
        // is not affected. For example, a locked (5, 'live') does not lock (5, 'movie').
        val locked = getLocked().map { it.id to it.type }.toSet()
        // onEach changes the incoming objects in place, and an item that arrives already locked
        // stays locked. REPLACE then overwrites the stored rows with these values.
        replaceAll(list.onEach { it.locked = it.locked || (it.id to it.type) in locked })
    }

    @Query("SELECT * FROM Category WHERE locked = 1")
    abstract fun getLocked(): List<Category>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun replaceAll(list: List<Category>)
}
