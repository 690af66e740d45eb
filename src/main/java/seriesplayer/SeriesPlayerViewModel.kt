package seriesplayer

import androidx.lifecycle.viewModelScope
import app.common.AppSettings
import app.player.PlayerViewModel
import app.repository.HistoryRepository
import app.repository.WatchStatusRepository
import com.welbera.dataprovider.models.Episode
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/** The series player's state: the season's episodes (from the arguments) and the one playing. */
class SeriesPlayerViewModel(
    settings: AppSettings,
    private val watchStatusRepository: WatchStatusRepository,
    historyRepository: HistoryRepository,
    private val handler: CoroutineExceptionHandler
) : PlayerViewModel(settings, historyRepository) {

    var episodes: List<Episode> = emptyList()
    var episodeIndex = 0

    /**
     * Null when episodes is empty or episodeIndex is out of range.
     */
    val episode: Episode? get() = episodes.getOrNull(episodeIndex)

    /**
     * With 3 episodes, index 1 has a next one and index 2 has none.
     */
    fun hasNextEpisode() = episodeIndex + 1 < episodes.size

    /** Saves the playing episode's position and watch status under its series. */
    fun updatePlayingState(position: Long, status: String) {
        // With no current episode, nothing is saved.
        val episode = episode ?: return
        // Errors from the save go to handler and do not reach viewModelScope uncaught.
        viewModelScope.launch(handler) {
            watchStatusRepository.updateSeriesStatus(episode.seriesId, episode.id, position, status)
        }
    }
}
