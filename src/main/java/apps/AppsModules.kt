/*
 * Two provider factories for the apps screen. Each returned Provider resolves its dependency
 * providers and builds a new AppsFragment or AppsViewModel on every get().
 */
package apps

import app.di2.ViewModelFactory
import app.main.apps.AppsFragment
import app.main.apps.AppsViewModel
import app.posters.PosterAdapter
import app.repository.AppRepository
import app.repository.FavoriteRepository
import app.repository.RemoteRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object AppsFragmentModule {
    /**
     * Nothing is cached here, so every get() makes a new fragment.
     */
    @JvmStatic fun create(adapter: Provider<PosterAdapter>, factory: Provider<ViewModelFactory>) =
        Provider { AppsFragment(adapter.get(), factory.get()) }
}
object AppsViewModelModule {
    @JvmStatic fun create(remote: Provider<RemoteRepository>, apps: Provider<AppRepository>, favorites: Provider<FavoriteRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { AppsViewModel(remote.get(), apps.get(), favorites.get(), handler.get()) }
}
