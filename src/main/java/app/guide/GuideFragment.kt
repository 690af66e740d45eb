/*
 * Shows an EPG guide for one channel category at a time and turns guide clicks and context menu
 * choices into playback, favourites, recordings, reminders and reports. In loadCategory, the
 * earlier jobs are cancelled, the guide is cleared each time the view reaches STARTED, and the
 * paging data from guideViewModel is submitted to programGuide. An event click asks guideViewModel
 * to load a recording, and each ChannelMenu emitted by getMenu opens the context menu. Playback
 * state such as the current channel, selectedIndex and the external player package lives in the
 * parent fragment's MainViewModel. onCreateView must inflate the layout before onViewCreated wires
 * the observers and loads category -1.
 */
package app.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.PagingData
import app.binding.FragmentGuideBinding
import app.common.launchWithLifecycle
import app.common.spToPx
import app.common.onPermissionResult
import app.common.repeatOnLifecycle
import app.common.tryPlayInPackage
import app.common.viewBinding
import app.common.withStoragePermission
import app.data.converters.DateFormatter
import app.data.converters.ThemeDefaults
import app.di2.ViewModelFactory
import app.dialog.ContextMenuFragment
import app.dialog.ReportStreamDialogFragment
import app.main.MainViewModel
import app.main.PlaybackDirections
import app.main.PlayerState
import app.main.ZapDirection
import app.menu.ContextMenuItem
import coil.load
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.Program
import com.welbera.epg.EPGViewer
import com.wsmediaq.qd.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The single factory builds both view models, so this fragment needs no default constructor of its
 * own to get them.
 */
class GuideFragment(factory: ViewModelFactory) : Fragment(),
    EPGViewer.EPGClickListener {
    private val binding by viewBinding(FragmentGuideBinding::bind)
    private val guideViewModel: GuideViewModel by viewModels { factory }
    /**
     * Scoped to the parent fragment, so it shares playback state with it, and
     * requireParentFragment throws if this fragment is not nested.
     */
    private val playerViewModel: MainViewModel by viewModels(ownerProducer = { requireParentFragment() }) { factory }

    /**
     * Playback routing: with the default item, a channel that matches the current one by id goes
     * fullscreen, or to livePlayerItem's package when that name is non-empty. Any other channel is
     * handed to playChannel. A chosen player item always opens the stream in its own package, and
     * user and server must be non-null or the !! throws.
     */
    private fun playItem(result: Channel, item: PlayerItem = ThemeDefaults.defaultPlayer()) {
        if (item == ThemeDefaults.defaultPlayer()) {
            val channel = playerViewModel.currentChannel.value
            if (channel?.id == result.id) {
                if (playerViewModel.livePlayerItem.packageName == "") {
                    playerViewModel.setPlayerState(PlayerState.FULLSCREEN)
                } else {
                    playerViewModel.currentChannel.value?.let {
                        val url = it.getStreamUrl(playerViewModel.user!!, playerViewModel.server!!)
                        // A null stream URL leaves playback untouched.
                        url?.let { uri ->
                            requireActivity().tryPlayInPackage(
                                uri,
                                playerViewModel.livePlayerItem.packageName
                            )
                        }
                    }
                }
            } else {
                playerViewModel.playChannel(result)
            }
        } else {
            val url = result.getStreamUrl(playerViewModel.user!!, playerViewModel.server!!)
            requireActivity().tryPlayInPackage(url, item.packageName)
        }
    }

    /**
     * Only Int payloads load a category, and any other event, null included, is ignored.
     */
    private fun onCategorySelected(event: Any?) {
        if (event is Int) {
            loadCategory(event)
        }
    }

    private fun onNavigationChanged(binding: FragmentGuideBinding, event: ZapDirection?) {
        when (event) {
            ZapDirection.NEXT -> {
                binding.programGuide.setShowNext(true)
            }
            ZapDirection.PREVIOUS -> binding.programGuide.setShowPrevious(true)
            // A null zap event does nothing.
            null -> {}
        }
    }

    private fun onChannelStateChanged(data: GuideViewModel.ChannelMenu) {
        showChannelMenu(data)
    }

    /**
     * The guide scrolls to the top first, and the suspending submit waits until the lifecycle is
     * at least STARTED.
     */
    private fun onEpgLoaded(binding: FragmentGuideBinding, event: PagingData<ChannelResult>) {
        binding.programGuide.scrollToPosition(0, 0)
        lifecycleScope.launchWhenStarted {
            binding.programGuide.submitData(event)
        }
    }

    /**
     * The menu's items depend on the channel's favourite flag and on whether the program has a
     * recording and what status it has.
     */
    private fun showChannelMenu(data: GuideViewModel.ChannelMenu) {
        val channel = data.channel
        val program = data.event
        val recProgram = data.recording

        val menuFragment = ContextMenuFragment()
        menuFragment.title = channel.name ?: ""
        // Every click runs its action and then dismisses the menu, whatever the id.
        menuFragment.menuClickListener = {
            when (it.id) {
                WATCH_CHANNEL -> {
                    playItem(channel)
                }
                ADD_FAVORITES -> {
                    guideViewModel.addFavorite("live", channel.id)
                }
                REMOVE_FAVORITES -> {
                    guideViewModel.removeFavorite("live", channel.id)
                }
                RECORD_PROGRAM -> {
                    scheduleRecording(channel, program)
                }
                CANCEL_RECORDING -> {
                    program?.let { guideViewModel.stopRecording(event = it) }
                }
                WATCH_PROGRAM -> {
                    recProgram?.path?.let {
                        if (playerViewModel.livePlayerItem.packageName == "") {
                            findNavController().navigate(PlaybackDirections.toPlayer(it))
                        } else {
                            requireActivity().tryPlayInPackage(
                                it,
                                playerViewModel.livePlayerItem.packageName
                            )
                        }
                    }
                }
                TEST_RECORDING -> {
                    guideViewModel.startTestRecording(channel)
                }
                // This acts on the player's current channel, not the menu's channel. Because the
                // id then matches, playItem either goes fullscreen or opens the external package.
                FULLSCREEN -> {
                    playerViewModel.currentChannel.value?.let {
                        binding.programGuide.scrollToChannel(playerViewModel.selectedIndex)
                        playItem(it)
                    }
                }
                SCHEDULE_REMINDER -> {
                    program?.let { prog ->
                        guideViewModel.setReminder(channel, prog)
                        // The toast appears as soon as setReminder returns; it is not shown in
                        // response to any result from it.
                        Toast.makeText(requireContext(), "Reminder set successfully", Toast.LENGTH_SHORT).show()
                    }
                }
                REPORT -> {

                    ReportStreamDialogFragment.Builder(childFragmentManager)
                        .withReportMessage(channel.name ?: "Report Channel")
                        .withReportListener {
                            guideViewModel.report(channel.id, it)
                            Toast.makeText(requireContext(), "Reported successfully", Toast.LENGTH_SHORT).show()
                        }.show()

                }
                else -> {
                    // Remaining ids belong to the "Open With" player entries (player id + 100)
                    guideViewModel.getPlayerItems().find { item -> it.id == item.id + 100 }?.let { item ->
                        playItem(channel, item)
                    }
                }
            }
            menuFragment.dismiss()
        }
        // Order: fullscreen, the Open With submenu, one favourite toggle, at most one recording
        // entry, then reminder and report. Submenu ids are each player id plus 100, which the else
        // branch above reverses.
        menuFragment.submitItems(buildList {
            add(ContextMenuItem(FULLSCREEN, "Go to fullscreen"))
            add(
                ContextMenuItem(
                    OPEN_WITH,
                    "Open With",
                    guideViewModel.getPlayerItems().map { ContextMenuItem(it.id + 100, it.name) })
            )
            // A null isFavorite counts as not a favourite, so "Add to Favourites" is shown.
            if (channel.isFavorite != true) {
                add(ContextMenuItem(ADD_FAVORITES, "Add to Favourites"))
            } else {
                add(ContextMenuItem(REMOVE_FAVORITES, "Remove Favourite"))
            }
            // Program Record Section
            program?.let { prog ->
                if (recProgram == null) {
                    // With no recording, the schedule entry appears only when DateFormatter judges
                    // the program recordable.
                    if (DateFormatter.isRecordable(prog)) {
                        add(ContextMenuItem(RECORD_PROGRAM, "Schedule Recording"))
                    }
                } else {
                    // Any status other than "scheduled" or "completed" adds no recording entry.
                    if (recProgram.status == "scheduled") {
                        add(ContextMenuItem(CANCEL_RECORDING, "Cancel Recording"))
                    } else if (recProgram.status == "completed") {
                        add(ContextMenuItem(WATCH_PROGRAM, "Watch Program"))
                    }
                }
            }
            add(ContextMenuItem(SCHEDULE_REMINDER, "Set Reminder"))
            add(ContextMenuItem(REPORT, "Report"))
        })
        menuFragment.show(childFragmentManager, null)
    }

    /**
     * Kept so the next loadCategory call can cancel the pager collection of the category shown
     * before.
     */
    private var channelsJob: Job? = null
    /**
     * Kept so the next loadCategory call can cancel the clearing block registered before.
     */
    private var clearJob: Job? = null

    private fun loadCategory(categoryId: Int) {
        val binding = binding
        // Clears the guide each time the view reaches STARTED, so rows from the previous category
        // are not shown while the new load is pending. The block of the call before stops.
        clearJob?.cancel()
        clearJob = viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            binding.programGuide.submitData(PagingData.empty())
        }
        // The category shown before stops: its pager would still submit its rows whenever the data changes.
        channelsJob?.cancel()
        // For each paging emission, the guide scrolls to the top on the main thread first, then
        // the new data is submitted.
        channelsJob = guideViewModel.loadChannels(categoryId).launchWithLifecycle(lifecycleScope, lifecycle){ pagingData ->
            binding.programGuide.apply{
            withContext(Dispatchers.Main){ scrollToPosition(0, 0) }
            submitData(pagingData)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Permission results are forwarded to onPermissionResult, and no extra action runs here.
        onPermissionResult(requestCode, grantResults) {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding

        // A refresh carrying an Int category id reloads the guide for that category.
        playerViewModel.refreshEvent.observe(viewLifecycleOwner) { onCategorySelected(it) }
        playerViewModel.zapEvent.observe(viewLifecycleOwner) { onNavigationChanged(binding, it) }
        // The stored guide text size is in sp and is converted to pixels for this context.
        binding.programGuide.setEventLayoutTextSize(guideViewModel.getGuideTextSize().spToPx(requireContext()))
        binding.programGuide.setEPGClickListener(this)

        guideViewModel.getMenu().observe(viewLifecycleOwner) { onChannelStateChanged(it) }
        // A second route into the guide: each emitted PagingData resets the scroll and is
        // submitted as well.
        guideViewModel.getChannels().observe(viewLifecycleOwner) { onEpgLoaded(binding, it) }
        // The initial load uses category -1, before any category event has arrived.
        loadCategory(-1)
    }

    /**
     * A null result is ignored. The index is stored before playing, so a later FULLSCREEN choice
     * can scroll back to this row.
     */
    override fun onChannelClick(index: Int, column: Int, result: ChannelResult?, epg: Program?) {
        result?.let {
            playerViewModel.selectedIndex = index
            playItem(result)
        }
    }

    /**
     * Same handling as a click: store the index, then play the channel.
     */
    override fun onChannelSelected(index: Int, result: ChannelResult?) {
        result?.let {
            playerViewModel.selectedIndex = index
            playItem(result)
        }
    }

    /**
     * Fills the detail panel from the focused event. A null event sets the time, title and
     * description to null, and a null result blanks the channel name.
     */
    override fun onEventSelected(result: ChannelResult?, event: Program?) {
        lifecycleScope.launchWhenStarted {
            withContext(Dispatchers.Main) {
                binding.txtChannelName.text = result?.name
                binding.txtStartTime.text = event?.let {
                    "Starts at : ${DateFormatter.formatTime(
                        it.start,
                        playerViewModel.timeFormat
                    )}"
                }
                binding.txtTotalTime.text = event?.let { DateFormatter.totalTime(it) }
                binding.txtProgramTitle.text = event?.title
                binding.txtProgramDesc.text = event?.description
                // The logo is requested at 200 by 140.
                binding.imgChannelLogo.load(result?.iconUrl) {
                    size(200, 140)
                }
            }

        }
    }

    /**
     * Only starts loading the recording for this event. The menu opens when getMenu emits, and a
     * null result does nothing.
     */
    override fun onEventClick(index: Int, column: Int, result: ChannelResult?, epg: Program?) {
        result?.let { guideViewModel.loadRecording(it, epg) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated here, and the binding property above later binds to this root.
        val binding = FragmentGuideBinding.inflate(inflater, container, false)
        binding.programGuide.setMainBackground(R.drawable.main_background)
        return binding.root
    }

    /**
     * The recording is scheduled only inside withStoragePermission, and a null program schedules
     * nothing.
     */
    private fun scheduleRecording(result: ChannelResult, program: Program?) {
        withStoragePermission {
            program?.let { guideViewModel.scheduleRecording(result, it) }
        }
    }
}

/**
 * Menu item ids must stay distinct from each other and from player ids plus 100. OPEN_WITH only
 * heads the submenu and has no branch of its own in the click handler.
 */
private const val WATCH_CHANNEL = 1
private const val ADD_FAVORITES = 2
private const val REMOVE_FAVORITES = 3
private const val RECORD_PROGRAM = 4
private const val CANCEL_RECORDING = 5
private const val WATCH_PROGRAM = 6
private const val TEST_RECORDING = 7
private const val FULLSCREEN = 8
private const val SCHEDULE_REMINDER = 9
private const val REPORT = 10
private const val OPEN_WITH = 11
