/*
 * MainViewModel holds the main screen's shared state: the playing channel, its current programme,
 * the player state, the option list, a one-second clock and sync messages. The UI observes all of
 * it as LiveData or LiveEvent. Playback goes through playChannel, playChannelAt or zap. Each sets
 * the current channel and then calls startPlayback, which replaces a single polling job that posts
 * the channel's current programme every second. Sync runs partly as WorkManager jobs (favourites,
 * watch status, external player, guide) and partly as a direct playlist sync that posts a
 * SyncMessage and records when it last succeeded. onCleared stops the polling job, the push
 * subscription and the clock timer.
 */
package app.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.common.AppSettings
import app.common.Backdrop
import app.common.LiveEvent
import app.common.NotificationService
import app.model.OptionItem
import app.repository.ChannelRepository
import app.repository.ProgramRepository
import app.repository.SyncRepository
import app.repository.SyncRepository.SyncState as SyncStatus
import app.data.converters.log
import com.bugsnag.android.Bugsnag
import com.welbera.androidiptv.workmanager.ExternalPlayerWorker
import com.welbera.androidiptv.workmanager.FavoriteWorker
import com.welbera.androidiptv.workmanager.SyncWorker
import com.welbera.androidiptv.workmanager.WatchStatusWorker
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.Program
import com.welbera.dataprovider.models.Server
import com.welbera.dataprovider.models.User
import com.welbera.dataprovider.models.UserConfig
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import navigation.Navigation
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class MainViewModel(
    app: Application,
    private val syncRepository: SyncRepository,
    private val programRepository: ProgramRepository,
    private val channelRepository: ChannelRepository,
    private val settings: AppSettings,
    private val notificationService: NotificationService,
    private val handler: CoroutineExceptionHandler
) : AndroidViewModel(app) {
    /**
     * Holds the single polling job from startPlayback. Keeping it lets a new playback cancel the
     * previous loop, so programmes from two channels are never posted at once.
     */
    private var currentJob: Job? = null

    private val _currentProgram = MutableLiveData<Program>()
    private val _currentTime = MutableLiveData<Long>()
    /**
     * A non-daemon Timer posts the wall-clock time every 1000 ms, starting after 500 ms. postValue
     * is needed because TimerTask runs off the main thread, and onCleared must cancel the timer or
     * its thread keeps running.
     */
    private val clockTimer = Timer(false).apply {
        scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                _currentTime.postValue(System.currentTimeMillis())
            }
        }, 500, 1000)
    }

    val userConfig = settings.getLiveConfig()
    val navigationEvent = LiveEvent<Navigation>()
    val refreshEvent = LiveEvent<Any>()
    val optionEvent = LiveEvent<OptionItem>()
    val reloadEvent = LiveEvent<Unit>()
    val volume = LiveEvent<Float>()
    private val _syncDone = MutableLiveData<Unit>()
    val syncDone: LiveData<Unit> = _syncDone
    private val _options = MutableLiveData<List<OptionItem>>()
    val options: LiveData<List<OptionItem>> = _options
    private val _currentChannel = MutableLiveData<Channel>()
    val currentChannel: MutableLiveData<Channel> = _currentChannel
    private val _playerState = MutableLiveData<PlayerState>()
    val playerState: LiveData<PlayerState> = _playerState
    val currentProgram: LiveData<Program> = _currentProgram
    val currentTime: LiveData<Long> = _currentTime
    private val _zapEvent = MutableLiveData<ZapDirection>()
    val zapEvent: LiveData<ZapDirection> = _zapEvent
    /**
     * Position of the channel in the full channel list, written by zap. It stays -1 until the
     * first zap.
     */
    var selectedIndex: Int = -1
    val user: User? get() = settings.getUser()
    val server: Server? get() = settings.getServer()
    val timeFormat get() = settings.getTimeFormat().pattern

    val catchupPlayerItem: PlayerItem get() = settings.getCatchupPlayer()
    val livePlayerItem: PlayerItem get() = settings.getLivePlayer()
    val moviePlayerItem: PlayerItem get() = settings.getMoviePlayer()

    val recordingPlayerItem: PlayerItem get() = settings.getRecordingPlayer()
    val seriesPlayerItem: PlayerItem get() = settings.getSeriesPlayer()
    val loading = LiveEvent<Boolean>()
    val syncMessage = LiveEvent<SyncMessage>()
    var backdrop = MutableLiveData<Backdrop>()
        private set
    /** The catch-up programmes of the date picked in the catch-up menu, for the catch-up list. */
    val catchups = MutableLiveData<List<com.welbera.dataprovider.models.Catchup>?>()
    init {
        Bugsnag.setUser(user?.name, "", user?.name)
        // Subscribes to push messages under the user's name. A message whose type equals that name
        // fires syncDone. With no user, nothing is subscribed and onCleared has nothing to
        // unsubscribe.
        user?.name?.let { userName ->
            notificationService.subscribe(userName) { msg ->
                log("received ${msg.type}")
                if (msg.type == userName) {
                    _syncDone.postValue(Unit)
                }
            }
        }
    }

    private fun syncPlaylist() {
        Bugsnag.leaveBreadcrumb("Trying to sync playlist");
        // Set with value, so syncPlaylist must be called on the main thread; the result messages
        // inside the coroutine use postValue instead. Only ERROR, COMPLETED_WITH_ERROR and
        // COMPLETED post a message, and any other state posts nothing.
        syncMessage.value = SyncMessage(true, "Loading Data, Please wait..")
        viewModelScope.launch(handler) {
            when(syncRepository.syncPlaylist()) {
                SyncStatus.ERROR -> {
                    Bugsnag.leaveBreadcrumb("Error updating playlist");
                    syncMessage.postValue(SyncMessage(false, "There was an error updating playlist"))
                }
                SyncStatus.COMPLETED_WITH_ERROR -> {
                    Bugsnag.leaveBreadcrumb("Playlist partialy updated");
                    syncMessage.postValue(SyncMessage(false, "Some of the data couldn't be updated"))
                }
                SyncStatus.COMPLETED -> {
                    Bugsnag.leaveBreadcrumb("Playlist updated successfully");
                    syncMessage.postValue(SyncMessage(false, "Data updated successfully"))
                    // The timestamp is saved only on full success, so a failed or partial sync
                    // still counts as stale for syncPlaylistIfStale.
                    settings.setPlaylistUpdate(System.currentTimeMillis())
                }
                else -> {}
            }
        }
    }

    /**
     * Returns true only when it actually moved the player from fullscreen to preview, so the
     * caller can tell whether the action was used.
     */
    fun collapseFullscreen(): Boolean {
        if (playerState.value == PlayerState.FULLSCREEN) {
            setPlayerState(PlayerState.PREVIEW)
            return true
        }
        return false
    }

    fun startPlayback(channel: Channel) {
        currentJob?.cancel()
        // Refreshes the channel's current program every second until cancelled
        currentJob = viewModelScope.launch(handler) {
            while (true) {
                // Checks for cancellation on each pass, so a cancelled job stops before querying
                // or posting a programme for the old channel.
                ensureActive()
                // A channel without an epgId posts null, which clears the shown programme instead
                // of leaving the previous channel's one.
                val program = channel.epgId?.let { programRepository.getCurrentProgram(it) }
                _currentProgram.postValue(program)
                delay(1000)
            }
        }
    }

    fun nextChannel() {
        _zapEvent.value = ZapDirection.NEXT
        zap(1)
    }

    /** Plays the channel [step] places from the current one in the full channel list, wrapping round. */
    private fun zap(step: Int) {
        viewModelScope.launch(handler) {
            val channels = channelRepository.getChannelsFlow(-1).first()
            // An empty list returns before floorMod, which would throw on a zero size.
            if (channels.isEmpty()) return@launch
            val at = channels.indexOfFirst { it.id == currentChannel.value?.id }
            // floorMod wraps in both directions. With 10 channels, current at 9 and step 1,
            // floorMod(10, 10) gives 0; at 0 with step -1, floorMod(-1, 10) gives 9. If the
            // current channel is missing from the list or none is set, playback starts at 0.
            selectedIndex = if (at < 0) 0 else Math.floorMod(at + step, channels.size)
            playChannelAt(selectedIndex)
        }
    }

    /**
     * An index outside the list does nothing, because getOrNull returns null. The channel is
     * posted with postValue since this runs inside a coroutine.
     */
    fun playChannelAt(index: Int) {
        viewModelScope.launch {
            // The index is a position in the full channel list (in channel-number order).
            channelRepository.getChannelsFlow(-1).first().getOrNull(index)?.let { channel ->
                Bugsnag.leaveBreadcrumb("Trying to play ${channel.name} : ${channel.url}");
                _currentChannel.postValue(channel)
                startPlayback(channel)
            }
        }
    }

    fun playChannel(media: Channel)  {
        Bugsnag.leaveBreadcrumb("Trying to play ${media.name} : ${media.url}");
        // Set synchronously with value, so playChannel must run on the main thread, as it does
        // when called from playChannelWithId's coroutine on viewModelScope.
        _currentChannel.value = media
        startPlayback(media)
    }

    /** Plays the channel with [id] (a reminder's "Go to"). */
    fun playChannelWithId(id: Int) {
        // Looks the channel up through the repository, then starts it through the same path as a
        // direct selection.
        viewModelScope.launch(handler) { playChannel(channelRepository.channelWithId(id)) }
    }

    fun previousChannel() {
        _zapEvent.value = ZapDirection.PREVIOUS
        zap(-1)
    }

    fun setOptions(options: List<OptionItem>) {
        _options.value = options
    }

    fun syncData() {
        // isFirstSync is read before setFirstSync(false) clears it. The first call uses REPLACE to
        // supersede any periodic work left under these names; later calls use KEEP, so repeated
        // calls don't restart the 15-minute schedules.
        val behaviour = if (settings.isFirstSync()) ExistingPeriodicWorkPolicy.REPLACE
            else ExistingPeriodicWorkPolicy.KEEP
        if (settings.isFirstSync()){
            Bugsnag.leaveBreadcrumb("Syncing data first time");
        }
        settings.setFirstSync(false)
        Bugsnag.leaveBreadcrumb("Trying to sync data");
        WorkManager.getInstance(getApplication()).enqueueUniquePeriodicWork (
            "favorites",
            behaviour,
            PeriodicWorkRequestBuilder<FavoriteWorker>(15, TimeUnit.MINUTES).build()
        )
        WorkManager.getInstance(getApplication()).enqueueUniquePeriodicWork (
            "watchstatus",
            behaviour,
            PeriodicWorkRequestBuilder<WatchStatusWorker>(15, TimeUnit.MINUTES).build()
        )
        // One-off work with REPLACE: each call cancels a pending external-player run and enqueues
        // a fresh one.
        WorkManager.getInstance(getApplication()).enqueueUniqueWork(
            "externalplayer",
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<ExternalPlayerWorker>().build()
        )
    }

    fun updateEpg() {
        Bugsnag.leaveBreadcrumb("Trying to Updating EPG");
        // KEEP means repeated calls leave an existing six-hour guide schedule running rather than
        // resetting its period.
        WorkManager.getInstance(getApplication()).enqueueUniquePeriodicWork(
            "guide",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<SyncWorker>(6, TimeUnit.HOURS).build()
        )
    }

    fun syncPlaylistIfStale() {
        val now = System.currentTimeMillis()
        val lastSync = settings.getPlaylistUpdate()
        val diff = TimeUnit.MINUTES.toMillis(60)
        // Example: a sync 90 minutes ago makes lastSync smaller than now minus 3,600,000 ms, so a
        // sync runs; a sync 30 minutes ago does not.
        if (lastSync < now - diff) {
            syncPlaylist()
        }
    }

    fun setPlayerState(state: PlayerState) {
        _playerState.value = state
    }

    override fun onCleared() {
        super.onCleared()
        currentJob?.cancel()
        user?.name?.let { notificationService.unsubscribe(it) }
        // Cancelling the Timer ends its thread; without this, the clock task would keep posting
        // after the model is gone.
        clockTimer.cancel()
    }

    /**
     * Force triggers an EPG update right now.
     */
    fun forceUpdateEpg() {
        Bugsnag.leaveBreadcrumb("Using force push to update EPG");
        // Uses its own name, "forceguide", so it runs beside the periodic "guide" work without
        // replacing that schedule. REPLACE drops a forced run that is still pending.
        WorkManager.getInstance(getApplication()).enqueueUniqueWork(
            "forceguide",
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<SyncWorker>().build()
        )
    }

    /**
     * Force triggers a playlist update right now.
     */
    fun forceSyncPlaylist() {
        Bugsnag.leaveBreadcrumb("Using Force Sync to update playlist");
        syncPlaylist()
    }
}
