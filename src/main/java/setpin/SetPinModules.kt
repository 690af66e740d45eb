/*
 * Providers for the set-PIN screen: the fragment gets the view-model factory and the app.pin2
 * PinViewModel gets app settings, with a new instance on each get().
 */
package setpin

import app.common.AppSettings
import app.di2.ViewModelFactory
import app.pin2.PinViewModel
import app.pin2.SetPinFragment
import javax.inject.Provider

object SetPinFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>) =
        Provider { SetPinFragment(factory.get()) }
}
object SetPinViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>) =
        Provider { PinViewModel(settings.get()) }
}
