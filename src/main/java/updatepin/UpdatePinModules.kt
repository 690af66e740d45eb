/*
 * Providers for the update-PIN dialog and its view model; the view model is ui.pin's PinViewModel
 * over app settings, built new on each get().
 */
package updatepin

import app.common.AppSettings
import app.di2.ViewModelFactory
import javax.inject.Provider
import ui.pin.PinViewModel
import ui.pin.UpdatePinDialogFragment

object UpdatePinDialogFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>) =
        Provider { UpdatePinDialogFragment(factory.get()) }
}
object UpdatePinViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>) =
        Provider { PinViewModel(settings.get()) }
}
