/*
 * Backs a search screen. search() swaps in a paged stream of results, and loadChannel, loadMovie
 * and loadSeries each fetch one item by id and publish it through its own LiveEvent. The id loads
 * run on viewModelScope with the same exception handler passed up to DetailsViewModel, from which
 * the rest of the details behaviour comes.
 */
package app.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.liveData
import app.common.AppSettings
import app.common.LiveEvent
import app.details.DetailsViewModel
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.SearchRepository
import app.repository.SeriesRepository
import app.repository.WatchStatusRepository
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.SearchResult
import com.welbera.dataprovider.models.SeriesResult
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class SearchViewModel(
    private val searchRepository: SearchRepository,
    remoteRepository: RemoteRepository,
    private val channelRepository: ChannelRepository,
    private val movieRepository: MovieRepository,
    private val seriesRepository: SeriesRepository,
    watchStatusRepository: WatchStatusRepository,
    settings: AppSettings,
    favoriteRepository: FavoriteRepository,
    private val handler:CoroutineExceptionHandler
) : DetailsViewModel(
    remoteRepository,
    favoriteRepository,
    handler,
    watchStatusRepository,
    settings = settings
) {

    /**
     * search() replaces this object rather than updating it, so observers of an earlier LiveData
     * keep the old results and getSearchResults must be called again after each search.
     */
    private var searchResults: LiveData<PagingData<SearchResult>> = MutableLiveData()

    private var channelData = LiveEvent<Channel>()
    private val movieData = LiveEvent<MovieResult>()
    private val channelResultData = LiveEvent<ChannelResult>()
    private val seriesData = LiveEvent<SeriesResult>()

    fun getSearchResults(): LiveData<PagingData<SearchResult>> = searchResults

    fun getMovieData(): LiveEvent<MovieResult> = movieData

    fun getChannelData(): LiveEvent<Channel> = channelData

    fun getSeriesData(): LiveEvent<SeriesResult> = seriesData

    fun loadChannel(id: Int){
        // viewModelScope cancels this when the view model is cleared. If the repository throws,
        // the exception goes to handler and channelData is not set; loadMovie and loadSeries
        // behave the same way.
        viewModelScope.launch(handler) {
            val channelResult = channelRepository.channelWithId(id)
            channelData.value = channelResult
        }
    }

    fun loadMovie(id: Int){
        viewModelScope.launch(handler) {
            val movieResult = movieRepository.getMovie(id)
            movieData.value = movieResult
        }
    }

    fun loadSeries(id: Int){
        viewModelScope.launch(handler) {
            val seriesResult = seriesRepository.getSeriesById(id)
            seriesData.value = seriesResult
        }
    }

    // Queries shorter than three characters yield an empty result source
    fun search(query:String){
        // For "ab" (length 2), observers get a LiveData that never emits. "abc" builds a Pager
        // with 30-item pages, and by Paging's default its first load asks for 90 items.
        searchResults = if (query.length >= 3) {
            Pager(PagingConfig(pageSize = 30)) {
                // Paging calls this factory again whenever it needs a new source, such as after
                // invalidation, so each call must return a fresh PagingSource.
                searchRepository.search(query)
            }.liveData
        } else {
            MutableLiveData()
        }
    }


}
