/*
 * Provides the seasons menu: SeasonsFragment from a ViewModelFactory and a MenuAdapter, and
 * SeasonsNavigationViewModel from the remote repository and an exception handler.
 */
package seasons

import adapters.MenuAdapter
import app.di2.ViewModelFactory
import app.repository.RemoteRepository
import app.seasons.SeasonsFragment
import app.seasons.SeasonsNavigationViewModel
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object SeasonsFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { SeasonsFragment(factory.get(), menus.get()) }
}
object SeasonsNavigationViewModelModule {
    /**
     * Each get() creates a new view model, and the providers are read only at that point.
     */
    @JvmStatic fun create(remote: Provider<RemoteRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { SeasonsNavigationViewModel(remote.get(), handler.get()) }
}
