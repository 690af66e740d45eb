/*
 * Provides a new CatchupPlayerViewModel on each get(); its catchup stays unset until the caller
 * assigns it.
 */
package catchupplayer

import app.common.AppSettings
import catchup.CatchupPlayerViewModel
import javax.inject.Provider

object CatchupPlayerViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>) =
        Provider { CatchupPlayerViewModel(settings.get()) }
}
