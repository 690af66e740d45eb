/*
 * Providers for the settings screen: the fragment gets the view-model factory and a RowAdapter,
 * and SettingsViewModel gets settings, the remote, app and favourite repositories and the
 * coroutine error handler. Dependencies are fetched at get() time, and each get() builds a new
 * object.
 */
package settingsui

import app.common.AppSettings
import app.di2.ViewModelFactory
import app.repository.AppRepository
import app.repository.FavoriteRepository
import app.repository.RemoteRepository
import app.rows.RowAdapter
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler
import settings.SettingsViewModel

object SettingsFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<RowAdapter>) =
        Provider { SettingsFragment(factory.get(), adapter.get()) }
}
object SettingsViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>, remote: Provider<RemoteRepository>, apps: Provider<AppRepository>, favorites: Provider<FavoriteRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { SettingsViewModel(settings.get(), remote.get(), apps.get(), favorites.get(), handler.get()) }
}
