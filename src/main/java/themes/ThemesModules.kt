/*
 * Providers for the themes screen: ThemesFragment gets a ThemeAdapter and the view-model factory,
 * in that order. ThemesViewModel gets the remote, app and favourite repositories, settings and the
 * coroutine error handler, and each get() builds a new instance.
 */
package themes

import app.common.AppSettings
import app.di2.ViewModelFactory
import app.repository.AppRepository
import app.repository.FavoriteRepository
import app.repository.RemoteRepository
import app.theme.ui.ThemeAdapter
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler
import main.themes.ThemesFragment
import main.themes.ThemesViewModel

object ThemesFragmentModule {
    @JvmStatic fun create(adapter: Provider<ThemeAdapter>, factory: Provider<ViewModelFactory>) =
        Provider { ThemesFragment(adapter.get(), factory.get()) }
}
object ThemesViewModelModule {
    @JvmStatic fun create(remote: Provider<RemoteRepository>, apps: Provider<AppRepository>, settings: Provider<AppSettings>, favorites: Provider<FavoriteRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { ThemesViewModel(remote.get(), apps.get(), settings.get(), favorites.get(), handler.get()) }
}
