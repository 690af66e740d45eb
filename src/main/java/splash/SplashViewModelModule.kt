/*
 * Provides the splash screen's view model, a UserConfigViewModel over app settings, built new on
 * each get().
 */
package splash

import app.common.AppSettings
import javax.inject.Provider
import userconfig.UserConfigViewModel

object SplashViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>) =
        Provider { UserConfigViewModel(settings.get()) }
}
