/*
 * Guide screen state: it builds paged channel lists in which each channel carries its programs
 * from one hour ago to 24 hours ahead. It starts recordings by sending intents to RecordingService
 * and hands favorites, reminders and reports to their repositories. Results reach the UI through
 * LiveData (channel pages, context menu) or the Flow that loadChannels returns. Recording files go
 * under getRecordingDirectory(), in a folder named by channel and then by event title or "Test",
 * each passed through pathSegment.
 */
package app.guide

import android.annotation.SuppressLint
import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import app.common.AppSettings
import app.common.StoragePaths
import app.common.setProgramReminder
import app.data.converters.DateFormatter
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.ReminderRepository
import app.repository.RemoteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.welbera.androidiptv.app.IPTVApplication
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.Program
import com.welbera.dataprovider.models.Report
import com.welbera.recording.RecordingRepository
import com.welbera.recording.RecordingService
import com.welbera.recording.db.Recording
import androidx.core.os.bundleOf
import kotlinx.coroutines.channels.Channel.Factory.CONFLATED
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.mapLatest
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GuideViewModel(
    app: Application,
    private val settings: AppSettings,
    private val repository: ChannelRepository,
    private val favoriteRepository: FavoriteRepository,
    private val recordingRepository: RecordingRepository,
    private val reminderRepository: ReminderRepository,
    private val remoteRepository: RemoteRepository
) : AndroidViewModel(app) {

    /**
     * Holds -1 until loadChannels stores the group it was last called with.
     */
    private var selectedGroup = -1

    // A conflated channel: only the latest requested group is kept.
    private val loadRequests: SendChannel<Int> = viewModelScope.actor(
        Dispatchers.Main,
        CONFLATED
    ) {
        // mapLatest cancels a load still running when a newer group arrives, so only the latest
        // group's pages reach channelsData.
        consumeAsFlow().mapLatest(::loadChannelsInternal).collect()
    }

    private val channelsData = MutableLiveData<PagingData<ChannelResult>>()
    private val selectedChannelData = MutableLiveData<Channel>()
    private val menuData = MutableLiveData<ChannelMenu>()
    private var selectedIndex = -1

    @SuppressLint("RestrictedApi")
    private suspend fun loadChannelsInternal(group: Int) {
        (Pager(
                PagingConfig(
                    15,
                    45
                )
            ) {
                // A new PagingSource is created each time the Pager needs one (for example after
                // invalidation), always for the group given to this call.
                repository.getChannelPager(group)
            }.flow
                .map { pagingData ->
                    pagingData.map {
                        val programs = repository.getPrograms(it.epgId)
                        // Keeps programs between now minus 60 minutes and now plus 24 hours, so a
                        // show that began up to an hour ago still appears.
                        val current = DateFormatter.filterBetween(
                            programs,
                            System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(60),
                            System.currentTimeMillis() + TimeUnit.HOURS.toMillis(24)
                        )
                        it.programs = current
                        it
                    }
                }
        ).collect {
            // Each PagingData emission replaces the LiveData value, so observers always see the
            // latest paging snapshot.
            channelsData.value = it
        }
    }

    /**
     * Payload for the channel context menu; event and recording are null when no program was
     * chosen or no recording exists for it.
     */
    data class ChannelMenu(
        val channel: ChannelResult,
        val event: Program?,
        val recording: Recording?
    )

    fun startTestRecording(channel: ChannelResult) {
        /**
         * Both settings must be present; the !! throws if no user or server is stored, before any
         * file or intent is made.
         */
        val user = settings.getUser()!!
        val server = settings.getServer()!!

        val url = channel.getStreamUrl(user, server, "m3u8")
        /**
         * Test clips go to <recording dir>/<channel>/Test; mkdirs creates any missing parent
         * folders too.
         */
        val file = File(getRecordingDirectory(), "${pathSegment(channel.name)}/Test")
        if (!file.exists()) file.mkdirs()

        val path =
            file.path + "/${DateFormatter.format(System.currentTimeMillis(), "ddMMyyyy")}.mp4"
        val duration = TimeUnit.MINUTES.toMillis(1)
        val ctx = getApplication<IPTVApplication>()
        val intent = Intent(ctx, RecordingService::class.java).apply {
            action = "com.welbera.recording.ACTION_SCHEDULE"
            // The id is epoch seconds cast to Int, the duration is 60 seconds, and the start is
            // the current time, so the service gets a recording that is due at once.
            putExtras(
                bundleOf(
                    "id" to (System.currentTimeMillis() / 1000).toInt(),
                    "title" to "Test ${DateFormatter.format(System.currentTimeMillis(), "HH:mm")}",
                    "url" to url,
                    "path" to path,
                    "duration" to duration / 1000,
                    "start" to System.currentTimeMillis()
                )
            )
        }
        ctx.startService(intent)
    }

    fun scheduleRecording(channel: ChannelResult, event: Program) {
        val user = settings.getUser()!!
        val server = settings.getServer()!!

        val url = channel.getStreamUrl(user, server, "m3u8")
        val file = File(
            getRecordingDirectory(),
            "${pathSegment(channel.name)}/${pathSegment(event.title)}"
        )
        if (!file.exists()) file.mkdirs()

        // Event recordings are saved as .ts and named by the event's start date.
        val path = file.path + "/${DateFormatter.format(event.start, "ddMMyyyy")}.ts"

        val stop = event.stop
        // For a show already on air, recording starts now, so the duration shrinks: a 20:00–21:00
        // show scheduled at 20:15 gives 45 minutes, sent as 2700 seconds. The "start" extra still
        // carries event.start.
        val start = if (DateFormatter.isOnAir(event)) System.currentTimeMillis() else event.start
        val duration = stop - start
        val ctx = getApplication<IPTVApplication>()
        val intent = Intent(ctx, RecordingService::class.java).apply {
            action = "com.welbera.recording.ACTION_SCHEDULE"
            putExtras(
                bundleOf(
                    "id" to event.id,
                    "title" to event.title,
                    "url" to url,
                    "path" to path,
                    "duration" to duration / 1000,
                    "start" to event.start
                )
            )
        }
        ctx.startService(intent)
    }

    private fun pathSegment(name: String?): String {
        // A null name becomes the text "null"; slashes of both kinds become underscores, so
        // "News/Live" stays one folder, "News_Live".
        val segment = name.toString().replace('/', '_').replace('\\', '_')
        // "." and ".." would point to the current or parent folder, so they become "_" and "__".
        return if (segment == "." || segment == "..") segment.replace('.', '_') else segment
    }

    fun setReminder(channel: Channel, program: Program) {
        viewModelScope.launch {
            reminderRepository.createReminder(channel, program)
            // The reminder is stored first and the alarm is set after it, in the same coroutine.
            program.setProgramReminder(getApplication(), channel)
        }
    }

    fun addFavorite(type: String, id: Int) {
        viewModelScope.launch {
            favoriteRepository.addFavorite(type, id)
        }
    }

    fun stopRecording(event: Program) {
        val ctx = getApplication<IPTVApplication>()
        val intent = Intent(ctx, RecordingService::class.java).apply {
            action = "com.welbera.recording.ACTION_SCHEDULE"
            putExtra("id", event.id)
        }
        ctx.startService(intent)
    }

    fun getChannels(): LiveData<PagingData<ChannelResult>> {
        return channelsData
    }

    /**
     * Marks each player as selected when its id equals the live player's id; the items from
     * settings are changed in place and returned.
     */
    fun getPlayerItems(): List<PlayerItem> =
        settings.getPlayersList().map {
            it.selected = settings.getLivePlayer().id == it.id
            it
        }

    fun getMenu(): LiveData<ChannelMenu> {
        return menuData
    }

    fun getRecordingDirectory(): String {
        val path = settings.getRecPath()
        // isBlank also treats a path of only spaces as unset, which falls back to the default
        // recordings path.
        return if (path.isBlank()) {
            StoragePaths.recordingsPath
        } else {
            path
        }
    }

    fun getGuideTextSize(): Int {
        return settings.getGuideTextSize().value
    }

    /**
     * Returns a cold Flow; nothing loads until the caller collects it, and each collection builds
     * a new Pager. Config: page size 15, prefetch distance 45, placeholders on, first load 45
     * items.
     */
    fun loadChannels(group: Int): Flow<PagingData<ChannelResult>> {
        selectedGroup = group
        return Pager(
            PagingConfig(
                15,
                45,
                true,
                45
            )
        ) {
            repository.getChannelPager(group)
        }.flow
            .map { pagingData ->
                pagingData.map {
                    val programs = repository.getPrograms(it.epgId)
                    val current = DateFormatter.filterBetween(
                        programs,
                        System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(60),
                        System.currentTimeMillis() + TimeUnit.HOURS.toMillis(24)
                    )
                    it.programs = current
                    it
                }
            }
    }

    fun loadRecording(channel: ChannelResult, program: Program?) {
        // With no program there is nothing to look up, so the menu is posted at once without a
        // recording.
        if (program == null) {
            menuData.value = ChannelMenu(channel, null, null)
            return
        }
        viewModelScope.launch {
            // The lookup runs in viewModelScope; menuData is set only when it finishes, and not at
            // all if the ViewModel is cleared first.
            val recording = recordingRepository.get(program.id)
            menuData.value = ChannelMenu(channel, program, recording)
        }
    }

    fun removeFavorite(type: String, id: Int) {
        viewModelScope.launch {
            favoriteRepository.removeFavorite(type, id)
        }
    }

    fun report(id: Int, message: String) {
        viewModelScope.launch {
            // Reports are always sent with the fixed category "Live", together with the given id
            // and message.
            remoteRepository.report(
                Report(
                    id,
                    "Live",
                    message
                )
            )
        }
    }

}
