/*
 * Builds the catch-up date menu: a fragment from a ViewModelFactory and a MenuAdapter, and its
 * view model from the remote repository and an exception handler, each new per get().
 */
package screen

import adapters.MenuAdapter
import app.catchup.CatchupDateNavigationFragment
import app.catchup.CatchupDateNavigationViewModel
import app.di2.ViewModelFactory
import app.repository.RemoteRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

/** The graph's "screen" side menu: the catch-up date menu of a channel. */
object ScreenFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { CatchupDateNavigationFragment(factory.get(), menus.get()) }
}
object ScreenViewModelModule {
    /**
     * The view model needs no local repository, only RemoteRepository and the handler.
     */
    @JvmStatic fun create(remote: Provider<RemoteRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { CatchupDateNavigationViewModel(remote.get(), handler.get()) }
}
