/*
 * Wires the series screen: a Provider of SeriesFragment from a ViewModelFactory and a
 * SeriesAdapter, and a Provider of SeriesViewModel from the remote, series, watch-status, favorite
 * and history repositories, settings and an exception handler.
 */
package series

import adapters.SeriesAdapter
import app.common.AppSettings
import app.di2.ViewModelFactory
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.RemoteRepository
import app.repository.SeriesRepository
import app.repository.WatchStatusRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object SeriesFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<SeriesAdapter>) =
        Provider { SeriesFragment(factory.get(), adapter.get()) }
}
object SeriesViewModelModule {
    /**
     * Arguments pass by position, with the remote repository first here, unlike in the movies
     * factory.
     */
    @JvmStatic fun create(remote: Provider<RemoteRepository>, series: Provider<SeriesRepository>, watchStatus: Provider<WatchStatusRepository>, favorites: Provider<FavoriteRepository>, settings: Provider<AppSettings>, history: Provider<HistoryRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { SeriesViewModel(remote.get(), series.get(), watchStatus.get(), favorites.get(), settings.get(), history.get(), handler.get()) }
}
