/*
 * Runs ReminderDao calls on the IO dispatcher so callers can use them from any coroutine;
 * createReminder turns a channel and program pair into a Reminder and stores it through
 * setReminder.
 */
package app.repository

import app.channel.data.ReminderDao
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.Program
import com.welbera.dataprovider.models.Reminder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReminderRepository(
    private val dao: ReminderDao
) {
    suspend fun deleteExpired(): Unit = withContext(Dispatchers.IO) {
        dao.deleteExpired()
    }

    suspend fun getSchedulables() = withContext(Dispatchers.IO) {
        dao.getUpcomingReminders()
    }

    suspend fun createReminder(channel: Channel, program: Program): Long {
        // The reminder's id is the program's id, and a channel with no name gets an empty channel
        // title.
        val reminder = Reminder(
            id = program.id,
            title = program.title,
            channelId = channel.id,
            channelTitle = channel.name ?: "",
            start = program.start,
            stop = program.stop,
            epgChannelId = program.channelId
        )

        return setReminder(reminder)
    }

    /**
     * Returns whatever the DAO insert returns, which createReminder hands back as a Long.
     */
    suspend fun setReminder(reminder: Reminder) = withContext(Dispatchers.IO) {
        dao.insert(reminder)
    }
}
