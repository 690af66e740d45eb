/*
 * Serves a details screen: info requests passed to sendInfo go through a conflated, debounced
 * actor, and each request that survives is posted to infoState, either after a remote lookup for
 * movie and series ids or unchanged for episodes, apps and themes. Favorites, reports, history and
 * watch status are written through their repositories in coroutines on viewModelScope, all using
 * the shared exception handler. Watch status updates then call refresh, which subclasses may
 * override. onCleared closes the actor's channel, and playerItems marks which configured player is
 * the live one.
 */
package app.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.AppSettings
import app.common.LiveEvent
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.RemoteRepository
import app.repository.WatchStatusRepository
import com.welbera.dataprovider.models.AppItem
import com.welbera.dataprovider.models.AppTheme
import com.welbera.dataprovider.models.Episode
import com.welbera.dataprovider.models.History
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.Report
import com.welbera.dataprovider.models.SortOrder2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

abstract class DetailsViewModel(
    private val repository: RemoteRepository,
    private val favoriteRepository: FavoriteRepository,
    private val coroutineExceptionHandler: CoroutineExceptionHandler,
    private val watchStatusRepository: WatchStatusRepository? = null,
    private var historyRepository: HistoryRepository? = null,
    open val settings: AppSettings? = null
) : ViewModel() {
    /**
     * In a property initializer, the name settings resolves to the constructor parameter, so this
     * holds the argument that was passed in, even if a subclass overrides settings.
     */
    private val playerSettings: AppSettings? = settings

    /**
     * The payload is untyped; the actor casts it according to type, so the two must match when a
     * request is built.
     */
    data class InfoData(val type: ContentType, val data: Any)

    val statusState = LiveEvent<String>()
    val infoState: LiveEvent<Any> = LiveEvent()
    protected val errorState = LiveEvent<String>()
    private val countState = LiveEvent<Int>()
    var lastQuery: String? = null
    open val selectedSeriesId = -1

    enum class ContentType {
        MOVIE, SERIES, EPISODE, APP, THEME
    }

    val sortOrderState = LiveEvent<SortOrder2>()

    // Requests are conflated and debounced so only the latest one after 500 ms is handled
    @OptIn(ObsoleteCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    private val infoActor =
        viewModelScope.actor<InfoData>(Dispatchers.IO + coroutineExceptionHandler, Channel.CONFLATED) {
            // For example, if MOVIE 1 and then MOVIE 2 are sent 200 ms apart, only movie 2 is
            // loaded, 500 ms after it was sent.
            consumeAsFlow().debounce(500).collect {
                // A failed request goes to the exception handler and the actor keeps serving the
                // later ones.
                try {
                    when (it.type) {
                        // Each type fixes the payload class: MOVIE and SERIES carry an Int id, EPISODE
                        // an Episode, APP an AppItem, THEME an AppTheme; any other payload throws
                        // ClassCastException, which is handled like a failed request.
                        ContentType.MOVIE -> loadMovieInfo(it.data as Int)
                        ContentType.SERIES -> loadSeriesInfo(it.data as Int)
                        ContentType.EPISODE -> episodeToDetail(it.data as Episode)
                        ContentType.APP -> selectedAppItem(it.data as AppItem)
                        ContentType.THEME -> setTheme(it.data as AppTheme)
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so that closing the channel or cancelling the scope
                    // ends the actor instead of being reported as an error.
                    if (e is CancellationException) throw e
                    coroutineExceptionHandler.handleException(coroutineContext, e)
                }
            }
        }

    private suspend fun loadMovieInfo(movieId: Int) {
        infoState.postValue(repository.getMovieInfo(movieId))
    }

    private suspend fun loadSeriesInfo(seriesId: Int) {
        infoState.postValue(repository.getSeriesInfo(seriesId))
    }

    private fun setTheme(theme: AppTheme) {
        infoState.postValue(theme)
    }

    private fun selectedAppItem(appItem: AppItem) {
        infoState.postValue(appItem)
    }

    private fun episodeToDetail(episode: Episode) {
        infoState.postValue(episode)
    }

    fun sendInfo(data: InfoData) {
        // trySend never suspends; once onCleared has closed the channel, the send fails and its
        // result is ignored, so late requests are dropped.
        infoActor.trySend(data)
    }

    fun removeFavorite(type: String, id: Int) {
        viewModelScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            favoriteRepository.removeFavorite(type, id)
        }
    }

    fun report(id: Int, type: String, message: String) {
        // Unlike the favorite calls, this runs on viewModelScope's default dispatcher, not on
        // Dispatchers.IO.
        viewModelScope.launch(coroutineExceptionHandler) {
            repository.report(Report(id, type, message))
        }
    }

    fun reset() {

    }

    open fun refresh() {

    }

    fun saveHistory(history: History) {
        viewModelScope.launch(coroutineExceptionHandler) {
            // Without a history repository, the coroutine does nothing.
            historyRepository?.save(history)
        }
    }

    fun updateMovieStatus(vodId: Int, duration: Long) {
        viewModelScope.launch(Dispatchers.Main + coroutineExceptionHandler) {
            // The threshold is 120000: a duration of 150000 gives "watching", while 90000 or
            // exactly 120000 gives "watched".
            val status = if (duration > TimeUnit.MINUTES.toMillis(2)) "watching" else "watched"
            watchStatusRepository?.updateMovieStatus(vodId, duration, status)
            // refresh runs after the repository call, and it still runs when watchStatusRepository
            // is null and no update is made.
            refresh()
        }
    }

    fun updateSeriesStatus(seriesId: Int, episodeId: Int, duration: Long) {
        viewModelScope.launch(Dispatchers.Main + coroutineExceptionHandler) {
            val status = if (duration > TimeUnit.MINUTES.toMillis(2)) "watching" else "watched"
            watchStatusRepository?.updateSeriesStatus(seriesId, episodeId, duration, status)
            refresh()
        }
    }

    override fun onCleared() {
        // Closing the channel lets the collect loop finish, so the actor stops taking new
        // requests.
        infoActor.close()
        super.onCleared()
    }

    fun addFavorite(type: String, id: Int) {
        viewModelScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            favoriteRepository.addFavorite(type, id)
        }
    }

    val playerItems: List<PlayerItem>
        get() = playerSettings?.getPlayersList()?.map {
            // Mutates each item in place, setting selected only where its name equals the live
            // player's name; with no settings or no list, the getter returns an empty list.
            it.selected = playerSettings.getLivePlayer().name == it.name
            it
        } ?: listOf()

    suspend fun getMovieTrailer(movieID:Int) : String? {
        // Fetches the full movie info only to read the trailer; the result is null when the info
        // or its trailer is null.
        return repository.getMovieInfo(movieID)?.trailer
    }
}
