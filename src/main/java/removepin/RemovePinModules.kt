/*
 * Provides RemovePinFragment from a ViewModelFactory and a PinViewModel from AppSettings, each
 * built anew on every get().
 */
package removepin

import app.common.AppSettings
import app.di2.ViewModelFactory
import app.pin.PinViewModel
import app.pin.RemovePinFragment
import javax.inject.Provider

object RemovePinFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>) =
        Provider { RemovePinFragment(factory.get()) }
}
object RemovePinViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>) =
        Provider { PinViewModel(settings.get()) }
}
