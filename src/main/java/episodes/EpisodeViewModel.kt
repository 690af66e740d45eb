/*
 * Loads the episode list of one series season for a details screen and publishes it through
 * LiveData. Callers store a request with setCurrentArgs and start a fetch with requestLoad. Each
 * request passes through a conflated actor, a 500 ms debounce and collectLatest, so only the last
 * request of a burst is fetched. The loading flag is raised before each fetch and lowered after
 * it.
 */
package episodes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.AppSettings
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.RemoteRepository
import app.repository.WatchStatusRepository
import com.welbera.dataprovider.models.Episode
import app.details.DetailsViewModel as BaseMediaViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.onEach

@OptIn(ExperimentalCoroutinesApi::class)
class EpisodeViewModel(
    private val remoteRepository: RemoteRepository,
    favoriteRepository: FavoriteRepository,
    watchStatusRepository: WatchStatusRepository,
    settings: AppSettings,
    historyRepository: HistoryRepository,
    handler: CoroutineExceptionHandler
): BaseMediaViewModel(
    remoteRepository,
    favoriteRepository,
    handler,
    watchStatusRepository,
    historyRepository,
    settings
) {
    /**
     * Set only by setCurrentArgs, since requestLoad does not store its argument; refresh and
     * selectedSeriesId read it, and -1 is returned while none is stored.
     */
    private var currentArgs: EpisodesRequest? = null
    private val episodesLiveData: MutableLiveData<List<Episode>> = MutableLiveData()
    val loading = MutableLiveData<Boolean>()

    override val selectedSeriesId: Int
        get() = currentArgs?.seriesId ?: -1

    /**
     * Does nothing until setCurrentArgs has stored a request.
     */
    override fun refresh() {
        currentArgs?.let { requestLoad(it) }
    }

    // Debounced loader; only the latest request is kept and processed
    private val actor = viewModelScope.actor<EpisodesRequest>(
        context = Dispatchers.Main + handler,
        capacity = Channel.CONFLATED
    ) {
        // Conflated capacity means an unread request is replaced by a newer one. Debounce waits
        // for 500 ms of quiet, so requests at 0 ms and 200 ms yield one fetch, of the second, at
        // 700 ms. collectLatest cancels a fetch still running when a newer request arrives.
        consumeAsFlow()
            .debounce(500)
            .onEach { loading.value = true }
            .collectLatest { event ->
                // A failed fetch goes to the handler and ends loading; the actor keeps serving the
                // later requests.
                try {
                    // The actor runs on Main, so LiveData values are set directly.
                    episodesLiveData.value = remoteRepository.getEpisodes(event.seriesId, event.seasonId)
                } catch (e: Exception) {
                    // A superseded fetch is cancelled by collectLatest, and rethrowing keeps that
                    // from being reported as an error; loading stays true for the newer fetch.
                    if (e is CancellationException) throw e
                    handler.handleException(coroutineContext, e)
                }
                loading.value = false
            }
    }

    fun getEpisodes(): LiveData<List<Episode>> = episodesLiveData

    fun getCurrentArgs(): EpisodesRequest? = currentArgs

    fun setCurrentArgs(args: EpisodesRequest?) {
        currentArgs = args
    }

    fun requestLoad(args: EpisodesRequest) {
        // Conflated capacity means this send is never refused for lack of room.
        actor.trySend(args)
    }
}
