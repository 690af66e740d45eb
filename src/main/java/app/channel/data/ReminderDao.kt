/*
 * Room DAO for programme reminders. Both helpers read the device clock once and pass it to a
 * query.
 */
package app.channel.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.welbera.dataprovider.models.Reminder

@Dao
abstract class ReminderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(reminder: Reminder): Long

    /** The reminders whose programme has not started yet. */
    fun getUpcomingReminders(): List<Reminder> = getStartingAfter(System.currentTimeMillis())

    /** Deletes the reminders whose programme has started. */
    fun deleteExpired() = deleteStartedBy(System.currentTimeMillis())

    /**
     * The two queries split at the same instant: start > time counts as upcoming and start <= time
     * as expired, so a reminder starting exactly now counts as expired.
     */
    @Query("SELECT * FROM Reminder WHERE start > :time ORDER BY start")
    abstract fun getStartingAfter(time: Long): List<Reminder>

    @Query("DELETE FROM Reminder WHERE start <= :time")
    abstract fun deleteStartedBy(time: Long)
}
