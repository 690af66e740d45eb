/*
 * Wires the search screen: SearchFragment from a ViewModelFactory and a SearchResultAdapter, and
 * SearchViewModel from the search, remote, channel, movie, series, watch-status and favorite
 * repositories, settings and an exception handler.
 */
package search

import app.common.AppSettings
import app.di2.ViewModelFactory
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.SearchRepository
import app.repository.SeriesRepository
import app.repository.WatchStatusRepository
import app.search.SearchFragment
import app.search.SearchViewModel
import app.search.ui.SearchResultAdapter
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object SearchFragmentModule {
    /**
     * Each get() builds a new fragment and asks both providers again for their values.
     */
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<SearchResultAdapter>) =
        Provider { SearchFragment(factory.get(), adapter.get()) }
}
object SearchViewModelModule {
    /**
     * The nine providers are passed in the same order as SearchViewModel's parameters, and each
     * dependency resolves only when get() runs.
     */
    @JvmStatic fun create(search: Provider<SearchRepository>, remote: Provider<RemoteRepository>, channels: Provider<ChannelRepository>, movies: Provider<MovieRepository>, series: Provider<SeriesRepository>, watchStatus: Provider<WatchStatusRepository>, settings: Provider<AppSettings>, favorites: Provider<FavoriteRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { SearchViewModel(search.get(), remote.get(), channels.get(), movies.get(), series.get(), watchStatus.get(), settings.get(), favorites.get(), handler.get()) }
}
