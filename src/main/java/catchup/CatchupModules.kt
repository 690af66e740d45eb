/*
 * Provider factories for the catch-up screen. One builds a CatchupFragment from a view model
 * factory and an adapter. The other builds a CatchupViewModel from repositories, settings and an
 * exception handler.
 */
package catchup

import app.catchup.ui.CatchupAdapter
import app.common.AppSettings
import app.di2.ViewModelFactory
import app.repository.FavoriteRepository
import app.repository.RemoteRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object CatchupFragmentModule {
    /**
     * The fragment takes the factory before the adapter.
     */
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<CatchupAdapter>) =
        Provider { CatchupFragment(factory.get(), adapter.get()) }
}
object CatchupViewModelModule {
    @JvmStatic fun create(remote: Provider<RemoteRepository>, favorites: Provider<FavoriteRepository>, settings: Provider<AppSettings>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { CatchupViewModel(remote.get(), favorites.get(), settings.get(), handler.get()) }
}
