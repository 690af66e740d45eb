/*
 * Backs the settings screen. It builds the tab list and each tab's menu entries, reading their
 * current values from AppSettings at call time, and writes choices back through the setter
 * methods. Logout runs in viewModelScope and signals completion through logoutState; cache
 * clearing signals through clearCacheState. Both are LiveEvent instances the screen observes,
 * while pinRemoved and pinUpdated are plain LiveData set from outside. AppSettings comes from the
 * base class, which receives it in its constructor.
 */
package settings

import androidx.lifecycle.viewModelScope
import app.details.DetailsViewModel as BaseMediaViewModel
import androidx.lifecycle.MutableLiveData
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.User
import com.wsmediaq.qd.R
import app.common.AppSettings
import app.common.LiveEvent
import kotlinx.coroutines.launch
import app.models.DayItem
import app.options.DecoderType as Decoder
import app.models.SettingsItem
import app.options.GuideTextSize as TextSize
import app.options.TimeFormat
import kotlinx.coroutines.CoroutineExceptionHandler
import app.repository.AppRepository
import app.repository.FavoriteRepository
import app.repository.RemoteRepository

/**
 * settings is passed by name to the base constructor, and everything here reads it through the
 * overriding getter, which throws if the base holds null.
 */
class SettingsViewModel(
    settings: AppSettings,
    repository: RemoteRepository,
    private val appRepository: AppRepository,
    favoriteRepository: FavoriteRepository,
    handler: CoroutineExceptionHandler
) : BaseMediaViewModel(repository, favoriteRepository, handler, settings = settings) {
    // The base's own: its constructor reads settings (players list) before an overriding field is set.
    override val settings: AppSettings get() = super.settings!!


    enum class PlayerGroup {
        LIVE,
        MOVIES,
        SERIES,
        CATCHUP,
        RECORDING
    }

    /**
     * The private field and the public getter return the same LiveEvent, so callers can post to it
     * too; logout and clearCache post through the getters.
     */
    private val logoutResult = LiveEvent<Boolean>()
    val logoutState: LiveEvent<Boolean>
        get() = logoutResult

    private val clearCacheResult = LiveEvent<Boolean>()
    val clearCacheState: LiveEvent<Boolean>
        get() = clearCacheResult

    /** Set by the PIN dialogs (parent-scoped) when a PIN was removed or saved. */
    val pinRemoved = MutableLiveData<Boolean>()
    val pinUpdated = MutableLiveData<Boolean>()

    fun getUser(): User? {
        return settings.getUser()
    }

    fun hasParentalPin(): Boolean {
        // With isBlank, a whitespace-only PIN such as "  " counts as no PIN; parentalMenu applies
        // the same test.
        return !settings.getParentalPin().isBlank()
    }

    fun accountMenu(): List<SettingsItem> {
        return listOf(
            SettingsItem(
                4,
                "Account Info",
                "",
                R.string.account_info_description,
                R.drawable.ic_account
            )
        )
    }

    fun generalMenu(): List<SettingsItem> {
        // List order is display order, and ids are not sequential (5, 3, 20, 18, 13, 19), so
        // position and id differ; for example, the second item has id 3.
        return listOf(
            SettingsItem(
                5,
                "Update EPG",
                "",
                R.string.update_guide_description,
                R.drawable.ic_update
            ),
            SettingsItem(
                3,
                "Time Format",
                settings.getTimeFormat().label,
                R.string.time_format_settings,
                R.drawable.ic_time
            ),
            SettingsItem(
                20,
                "Speed Test",
                "",
                R.string.speed_test_settings,
                R.drawable.ic_speed_test
            ),
            SettingsItem(
                18,
                "EPG Font Size",
                settings.getGuideTextSize().label,
                R.string.guide_text_size_settings,
                R.drawable.ic_text_size
            ),
            SettingsItem(
                13,
                "Reset Theme",
                "",
                R.string.reset_theme_settings,
                R.drawable.ic_reset
            ),
            SettingsItem(
                19,
                "Clear Cache",
                "",
                R.string.clear_cache_settings,
                R.drawable.ic_clear_cache
            )
        )
    }

    /**
     * Rebuilt from the current PIN on each call, so after pinRemoved or pinUpdated change, the
     * menu must be requested again to change shape.
     */
    fun parentalMenu(): List<SettingsItem> {
        val pinEnabled = !settings.getParentalPin().isBlank()
        return mutableListOf<SettingsItem>().apply {
            add(
                SettingsItem(
                    6,
                    "Turn On/Off",
                    if (pinEnabled) "Activated" else "Deactivated",
                    R.string.parental_pin,
                    R.drawable.ic_toggle
                )
            )
            // With a PIN set, the list has four items (ids 6, 7, 8, 9); with none, it is just the
            // toggle reading Deactivated. Items 8 and 9 share the same description string.
            if (pinEnabled) {
                add(
                    SettingsItem(
                        7,
                        "Change PIN",
                        "",
                        R.string.parental_change,
                        R.drawable.ic_change
                    )
                )
                add(
                    SettingsItem(
                        8,
                        "Live Categories",
                        "",
                        R.string.parental_categories,
                        R.drawable.ic_category
                    )
                )
                add(
                    SettingsItem(
                        9,
                        "Movie Categories",
                        "",
                        R.string.parental_categories,
                        R.drawable.ic_category
                    )
                )
            }
        }
    }

    fun playerMenu(): List<SettingsItem> {
        // Each subtitle is the name of the PlayerItem or decoder stored at call time, so a call
        // after setPlayerItem or setDecoder shows the new choice.
        return listOf(
            SettingsItem(
                1,
                "Live TV",
                settings.getLivePlayer().name,
                R.string.live_player_settings_description,
                R.drawable.ic_live_player
            ),
            SettingsItem(
                14,
                "Movies",
                settings.getMoviePlayer().name,
                R.string.movie_player_settings_description,
                R.drawable.ic_movie_player
            ),
            SettingsItem(
                15,
                "TV Shows",
                settings.getSeriesPlayer().name,
                R.string.series_player_settings_description,
                R.drawable.ic_series_player
            ),
            SettingsItem(
                16,
                "Catchup",
                settings.getCatchupPlayer().name,
                R.string.catchup_player_settings_description,
                R.drawable.ic_catchup_player
            ),
            SettingsItem(
                17,
                "Recordings",
                settings.getRecordingPlayer().name,
                R.string.recording_player_settings_description,
                R.drawable.ic_recording_player
            ),
            SettingsItem(
                2,
                "Default Decoder",
                settings.getDefaultDecoder().name,
                R.string.decoder_settings_description,
                R.drawable.ic_decoder
            )
        )
    }

    fun recordingMenu(): List<SettingsItem> {
        return listOf(
            SettingsItem(
                10,
                "Recording Directory",
                settings.getRecPath(),
                R.string.recording_path,
                R.drawable.ic_recording
            )
        )
    }

    fun tabs(): List<DayItem> {
        // Tab ids do not follow display order: Parental Control (4) is listed before Player (3).
        return listOf(
            DayItem(1, "General"),
            DayItem(2, "Account"),
            DayItem(4, "Parental Control"),
            DayItem(3, "Player"),
            DayItem(5, "Recording")
        )
    }

    fun logout() {
        // Runs in viewModelScope, so if the ViewModel is cleared before appRepository.logout
        // returns, the coroutine is cancelled and true is never posted. An exception from logout
        // likewise skips the post.
        viewModelScope.launch {
            appRepository.logout()
            logoutState.postValue(true)
        }
    }

    /** Back to the default theme (the app's own colours). */
    fun resetTheme() = settings.setSelectedTheme(null)

    fun clearCache() {
        // Only the playlist cache in AppSettings is cleared. postValue delivers true on the main
        // thread later, after this method returns.
        settings.setPlaylistCache(null)
        // Its observers wait for this.
        clearCacheState.postValue(true)
    }

    fun setDecoder(decoder: Decoder) {
        settings.setDefaultDecoder(decoder)
    }

    fun setTextSize(size: TextSize) {
        settings.setGuideTextSize(size)
    }

    fun setPlayerItem(group: PlayerGroup, playerItem: PlayerItem) {
        // Each PlayerGroup maps to exactly one AppSettings setter, and the matching getter feeds
        // the same row in playerMenu; for example, SERIES pairs with the TV Shows item.
        when (group) {
            PlayerGroup.LIVE -> settings.setLivePlayer(playerItem)
            PlayerGroup.MOVIES -> settings.setMoviePlayer(playerItem)
            PlayerGroup.SERIES -> settings.setSeriesPlayer(playerItem)
            PlayerGroup.CATCHUP -> settings.setCatchupPlayer(playerItem)
            PlayerGroup.RECORDING -> settings.setRecordingPlayer(playerItem)
        }
    }

    fun setTimeFormat(format: TimeFormat) {
        settings.setTimeFormat(format)
    }

    companion object
}
