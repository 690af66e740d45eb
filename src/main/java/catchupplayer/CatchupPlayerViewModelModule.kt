package catchupplayer

import app.common.AppSettings
import javax.inject.Provider

object CatchupPlayerViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>) =
        Provider { CatchupPlayerViewModel(settings.get()) }
}
