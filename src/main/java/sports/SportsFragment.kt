/*
 * Sports content pane that fills SportsAdapter from SportsEventViewModel. Day rows and their
 * events come from two observed streams keyed by the same day id. Focusing a card fills the
 * details' first two lines and asks the view model for that event's channels, whose names arrive
 * as line three. The category follows the main view model's refresh event, and clicks go through
 * play.
 */
package sports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.FragmentHomeBinding
import app.common.viewBinding
import app.data.converters.DateFormatter
import app.di2.ViewModelFactory
import app.main.MainViewModel
import app.main.PlayerState
import app.sports.SportsEventViewModel
import com.welbera.dataprovider.models.SportsEvent

/**
 * The sports section: for the event category chosen in its side menu, a row per day with events,
 * each row that day's events. Focus shows an event and its channels; a click plays the event's
 * channel in the preview, a second click goes fullscreen.
 */
class SportsFragment(private val factory: ViewModelFactory, private val adapter: SportsAdapter) : Fragment() {
    private val binding by viewBinding(FragmentHomeBinding::bind)
    private val viewModel: SportsEventViewModel by viewModels { factory }
    private val mainViewModel: MainViewModel by viewModels({ requireParentFragment() }) { factory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentHomeBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rows.adapter = adapter
        adapter.focusListener = { event ->
            binding.details.apply {
                // The details are cleared first so line three from the previous event does not
                // linger until the new channels arrive.
                clear()
                setLine1(event.title)
                setLine2(DateFormatter.formatDateTime(event.startTime, "HH:mm"))
            }
            viewModel.submitEvent(event)
        }
        adapter.clickListener = ::play
        viewModel.getChannelDates().observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.getEventsByDay().observe(viewLifecycleOwner) { days ->
            days.forEach { (day, events) -> adapter.setEvents(day, events) }
        }
        // The pair's first part, the event, is ignored here but checked in play.
        viewModel.getEventChannels().observe(viewLifecycleOwner) { (_, channels) ->
            binding.details.setLine3(channels.joinToString { it.name.orEmpty() })
        }
        // The side menu's focused event category
        mainViewModel.refreshEvent.observe(viewLifecycleOwner) { (it as? Int)?.let(viewModel::selectCategory) }
    }

    private fun play(event: SportsEvent) {
        // Plays only when the loaded channels belong to this very event (compared with ===) and at
        // least one exists; a click before they arrive does nothing.
        val channel = viewModel.getEventChannels().value?.takeIf { it.first === event }?.second?.firstOrNull() ?: return
        // A second click on the channel already selected goes fullscreen. Otherwise the channel is
        // selected, so the next click can compare against it, and then played in the preview.
        if (viewModel.getSelectedChannel()?.id == channel.id) {
            mainViewModel.setPlayerState(PlayerState.FULLSCREEN)
        } else {
            viewModel.setSelectedChannel(channel)
            mainViewModel.playChannel(channel)
        }
    }
}
