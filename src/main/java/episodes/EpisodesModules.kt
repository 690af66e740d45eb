/*
 * Builds the episodes screen's pieces lazily: each create returns a Provider whose get()
 * constructs a new EpisodesFragment or EpisodeViewModel from whatever the passed providers yield
 * at that moment.
 */
package episodes

import adapters.EpisodesAdapter
import app.common.AppSettings
import app.di2.ViewModelFactory
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.RemoteRepository
import app.repository.WatchStatusRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object EpisodesFragmentModule {
    /**
     * The providers are read inside the lambda, so creating this factory resolves nothing, and
     * each get() yields a new fragment.
     */
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<EpisodesAdapter>) =
        Provider { EpisodesFragment(factory.get(), adapter.get()) }
}
object EpisodeViewModelModule {
    @JvmStatic fun create(remote: Provider<RemoteRepository>, favorites: Provider<FavoriteRepository>, watchStatus: Provider<WatchStatusRepository>, settings: Provider<AppSettings>, history: Provider<HistoryRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { EpisodeViewModel(remote.get(), favorites.get(), watchStatus.get(), settings.get(), history.get(), handler.get()) }
}
