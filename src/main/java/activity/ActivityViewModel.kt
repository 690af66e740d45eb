/*
 * Reschedules the stored reminders' alarms when initialize is called, and relays open-channel
 * requests to MainActivity as events carrying a channel id.
 */
package activity

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.common.LiveEvent
import app.common.scheduleAlarm
import app.controls.ControlsViewModel
import app.repository.ReminderRepository
import kotlinx.coroutines.launch

/** MainActivity's model: sets the stored reminders' alarms and passes a reminder's "Go to channel" on. */
class ActivityViewModel(private val app: Application, private val reminders: ReminderRepository) : ControlsViewModel() {
    private val channel = LiveEvent<Int>()
    val openChannelEvent: LiveData<Int> get() = channel

    fun initialize() {
        viewModelScope.launch {
            // Deletion finishes before the query, so expired reminders are already gone from the
            // store when the schedulable ones are read; the coroutine is cancelled if the model is
            // cleared.
            reminders.deleteExpired()
            reminders.getSchedulables().forEach { it.scheduleAlarm(app) }
        }
    }

    fun openChannel(id: Int) { channel.value = id }
}
