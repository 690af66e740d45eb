/*
 * Wires the favorites screen. The fragment's Provider combines a ViewModelFactory with a
 * FavoritesAdapter. The view model's Provider combines the remote, favorite, channel, movie,
 * series, watch-status and history repositories with settings and an exception handler.
 */
package favorites

import app.common.AppSettings
import app.di2.ViewModelFactory
import app.favorites.FavoritesAdapter
import app.main.favorites.FavoritesFragment
import app.main.favorites.FavoritesViewModel
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.SeriesRepository
import app.repository.WatchStatusRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object FavoritesFragmentModule {
    /**
     * Each get() builds a new FavoritesFragment and calls get() on both providers again at that
     * time.
     */
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<FavoritesAdapter>) =
        Provider { FavoritesFragment(factory.get(), adapter.get()) }
}
object FavoritesViewModelModule {
    /**
     * Parameters are forwarded in the order FavoritesViewModel takes them, with handler placed
     * before history and settings, so keep that order in step with the constructor.
     */
    @JvmStatic fun create(remote: Provider<RemoteRepository>, favorites: Provider<FavoriteRepository>, channels: Provider<ChannelRepository>, movies: Provider<MovieRepository>, series: Provider<SeriesRepository>, watchStatus: Provider<WatchStatusRepository>, handler: Provider<CoroutineExceptionHandler>, history: Provider<HistoryRepository>, settings: Provider<AppSettings>) =
        Provider { FavoritesViewModel(remote.get(), favorites.get(), channels.get(), movies.get(), series.get(), watchStatus.get(), handler.get(), history.get(), settings.get()) }
}
