/*
 * Room DAO for guide programmes; getCurrentProgram calls getProgramAt with the device clock.
 */
package app.channel.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import com.welbera.dataprovider.models.Program

@Dao
abstract class ProgramDao(private val db: RoomDatabase) {
    /** Runs [block] in one database transaction. */
    suspend fun transaction(block: suspend ProgramDao.() -> Unit) = db.withTransaction { block() }

    /** The programme of the guide channel [epgId] on the air now. */
    fun getCurrentProgram(epgId: String): Program? = getProgramAt(epgId, System.currentTimeMillis())

    /**
     * The interval is half-open. At time 1000, a programme stopping at 1000 is skipped and one
     * starting at 1000 matches; LIMIT 1 keeps a single row if several overlap.
     */
    @Query("SELECT * FROM Program WHERE channelId = :epgId AND start <= :time AND stop > :time LIMIT 1")
    abstract fun getProgramAt(epgId: String, time: Long): Program?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(program: Program)

    @Query("SELECT COUNT(*) FROM Program")
    abstract fun count(): Int
}
