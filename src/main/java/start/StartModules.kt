/*
 * Provider for StartViewModel over the app repository and settings, plus a member injector that
 * stores the view-model factory in StartActivity's factory field.
 */
package start

import app.common.AppSettings
import app.di2.ViewModelFactory
import app.repository.AppRepository
import com.welbera.androidiptv.start.StartActivity
import javax.inject.Provider

object StartViewModelModule {
    @JvmStatic fun create(apps: Provider<AppRepository>, settings: Provider<AppSettings>) =
        Provider { StartViewModel(apps.get(), settings.get()) }
}

object StartActivityInjector {
    @JvmStatic fun injectViewModelFactory(activity: StartActivity, factory: ViewModelFactory) { activity.factory = factory }
}
