/*
 * Exposes the user's favorites to the screen and turns id lookups into one-shot results, on top of
 * the shared details view model. fetchFavorites keeps the favorites LiveData in step with the
 * repository's stream. loadChannel, loadSeries and loadMovie each post a single repository result
 * to an event the screen consumes once. After the user reorders the list, updateFavorites writes
 * the new order back as 1-based positions. All work runs in viewModelScope, so it stops when the
 * view model is cleared.
 */
package app.main.favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.common.AppSettings
import app.common.LiveEvent

import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.SeriesRepository
import app.repository.WatchStatusRepository

import app.details.DetailsViewModel as BaseMediaViewModel

import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.Favorite
import com.welbera.dataprovider.models.FavoriteWithData
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.SeriesResult

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import java.util.Date

/**
 * The remote and watch-status repositories, the handler and the settings go only to the base
 * class, while the channel, movie and series repositories are kept here for the id lookups.
 */
class FavoritesViewModel constructor(
    repository: RemoteRepository,
    private val favoriteRepository: FavoriteRepository,
    private val channelRepository: ChannelRepository,
    private val movieRepository: MovieRepository,
    private val seriesRepository: SeriesRepository,
    watchStatusRepository: WatchStatusRepository,
    handler: CoroutineExceptionHandler,
    private val historyRepository: HistoryRepository,
    settings: AppSettings,
) : BaseMediaViewModel(
    repository,
    favoriteRepository,
    handler,
    watchStatusRepository,
    historyRepository,
    settings
) {
    private val _channel = LiveEvent<Channel?>()
    /**
     * Starts at -1, before any item has been picked up for moving.
     */
    private val _reorderIndex = MutableLiveData(-1)

    private val _movieResult = LiveEvent<MovieResult?>()
    private val _channelResult = LiveEvent<ChannelResult?>()
    private val _seriesResult = LiveEvent<SeriesResult?>()
    private val _favorites = MutableLiveData<List<FavoriteWithData>?>()

    val favorites: LiveData<List<FavoriteWithData>?> get() = _favorites
    val movieResult: LiveEvent<MovieResult?> get() = _movieResult
    val channel: LiveEvent<Channel?> get() = _channel
    /** The position of the item being moved; named apart from the base's selectedSeriesId (a series id). */
    val reorderIndex: MutableLiveData<Int> get() = _reorderIndex
    val seriesResult: LiveEvent<SeriesResult?> get() = _seriesResult


    fun fetchFavorites() {
        viewModelScope.launch {
            // Keeps running until viewModelScope is cancelled and posts every list the flow emits.
            favoriteRepository.getAll().collectLatest {
                _favorites.postValue(it)
            }
        }
    }

    fun loadChannel(channelId: Int) {
        viewModelScope.launch {
            _channel.postValue(channelRepository.channelWithId(channelId))
        }
    }

    fun loadSeries(seriesId: Int) {
        viewModelScope.launch {
            _seriesResult.postValue(seriesRepository.getSeriesById(seriesId))
        }
    }

    fun loadMovie(movieId: Int) {
        viewModelScope.launch {
            _movieResult.postValue(movieRepository.getMovie(movieId))
        }
    }


    fun updateFavorites(favorites: List<FavoriteWithData>) {
        viewModelScope.launch {
            val favs = mutableListOf<Favorite>()
            // Renumber positions from 1 in list order and stamp the update time
            favorites.forEachIndexed { index, fav ->
                fav.position = index + 1
                // Each element gets its own Date(), so the stamps can differ slightly, and the
                // caller's objects are changed in place.
                fav.updatedAt = Date()
                favs.add(fav)
            }

            // For example, a reordered list of three items is saved with positions 1, 2 and 3 in
            // its current order.
            favoriteRepository.updateAll(favs)
        }
    }
}
