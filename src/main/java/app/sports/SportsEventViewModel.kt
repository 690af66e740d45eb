/*
 * Loads sports event data for the UI through two conflated actors that run on the main dispatcher
 * for as long as viewModelScope lives. submitEvent resolves an event's channelIds to channels and
 * publishes the pair. selectCategory fetches the category's event dates and publishes them as
 * numbered day items. It then fetches each date's events and publishes them keyed by that number.
 */
package app.sports

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.converters.DateFormatter
import app.models.DayItem
import app.repository.ChannelRepository
import app.repository.RemoteRepository
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.SportsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.isActive
import java.util.HashMap

class SportsEventViewModel(
    private val remoteRepository: RemoteRepository,
    private val channelRepository: ChannelRepository
) : ViewModel() {

    private val eventChannels = MutableLiveData<Pair<SportsEvent, List<ChannelResult>>>()
    fun getEventChannels(): LiveData<Pair<SportsEvent, List<ChannelResult>>> = eventChannels

    /**
     * Because the channel is conflated, only the newest event that arrives during a lookup is
     * processed next; any earlier submissions are dropped.
     */
    private val eventActor =
        viewModelScope.actor<SportsEvent>(Dispatchers.Main, kotlinx.coroutines.channels.Channel.CONFLATED) {
            for (event in channel) {
                val ids = event.channelIds
                val channels = channelRepository.channelsWithIds(ids)
                eventChannels.postValue(event to channels)
            }
        }

    private val eventsByDay = MutableLiveData<Map<Int, List<SportsEvent>>>()
    fun getEventsByDay(): LiveData<Map<Int, List<SportsEvent>>> = eventsByDay

    private val channelDates = MutableLiveData<List<DayItem>>()
    /**
     * A plain field, so changing it notifies no observer; callers read it through
     * getSelectedChannel.
     */
    private var selectedChannel: Channel? = null

    fun getSelectedChannel(): Channel? = selectedChannel
    fun getChannelDates(): LiveData<List<DayItem>> = channelDates

    fun submitEvent(event: SportsEvent) {
        // trySend never suspends; with a conflated channel it replaces any event still waiting
        // rather than queueing it.
        eventActor.trySend(event)
    }

    fun setSelectedChannel(channel: Channel?) {
        selectedChannel = channel
    }

    private val categoryActor =
        viewModelScope.actor<Int>(Dispatchers.Main, kotlinx.coroutines.channels.Channel.CONFLATED) {
            // Each received value is passed as the category id to both repository calls; a newer
            // value arriving mid-loop waits until this pass finishes.
            for (categoryId in channel) {
                val eventsMap = HashMap<Int, List<SportsEvent>>()
                val dates = remoteRepository.eventDates(categoryId)
                // Day numbers start at 1 and match the eventsMap keys. For example, three dates
                // give DayItems 1, 2 and 3 and map keys 1, 2 and 3.
                val dayItems = dates.mapIndexed { index, date ->
                    DayItem(index + 1, DateFormatter.formatDate(date.time, "dd-MM-yyy"))
                }
                // Dates are posted before the per-date event calls, so the day list can appear
                // while events are still loading. An empty date list posts an empty list and,
                // later, an empty map.
                if (isActive) channelDates.postValue(dayItems)
                dates.forEachIndexed { index, date ->
                    eventsMap[index + 1] = remoteRepository.eventsOnDate(date, categoryId)
                }
                // The map is posted once, after every date's call has returned, so observers never
                // see a partially filled map.
                eventsByDay.postValue(eventsMap)
            }
        }

    fun selectCategory(categoryId: Int) {
        categoryActor.trySend(categoryId)
    }
}
