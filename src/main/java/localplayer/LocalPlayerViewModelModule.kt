/*
 * Provides a new LocalPlayerViewModel on each get(), built from the AppSettings the provider
 * supplies at that time.
 */
package localplayer

import app.common.AppSettings
import app.player2.LocalPlayerViewModel
import javax.inject.Provider

object LocalPlayerViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>) =
        Provider { LocalPlayerViewModel(settings.get()) }
}
