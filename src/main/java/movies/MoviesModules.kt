/*
 * Wires the movies screen: a Provider of MoviesFragment from a ViewModelFactory and a
 * MovieAdapter, and a Provider of MoviesViewModel from five repositories, settings and an
 * exception handler.
 */
package movies

import app.common.AppSettings
import app.di2.ViewModelFactory
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.WatchStatusRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler
import ui.movies.MovieAdapter

object MoviesFragmentModule {
    /**
     * Dependencies are fetched inside the lambda, so each get() builds a new fragment from their
     * values at that time.
     */
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<MovieAdapter>) =
        Provider { MoviesFragment(factory.get(), adapter.get()) }
}
object MoviesViewModelModule {
    @JvmStatic fun create(movies: Provider<MovieRepository>, remote: Provider<RemoteRepository>, favorites: Provider<FavoriteRepository>, watchStatus: Provider<WatchStatusRepository>, settings: Provider<AppSettings>, history: Provider<HistoryRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { MoviesViewModel(movies.get(), remote.get(), favorites.get(), watchStatus.get(), settings.get(), history.get(), handler.get()) }
}
