/*
 * Providers for the speed test: the dialog gets the view-model factory, and SpeedTestViewModel
 * gets the Application and the remote repository; each get() builds a new instance.
 */
package speedtest

import android.app.Application
import app.di2.ViewModelFactory
import app.repository.RemoteRepository
import app.speedtest.SpeedTestDialogFragment
import app.speedtest.SpeedTestViewModel
import javax.inject.Provider

object SpeedTestDialogFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>) =
        Provider { SpeedTestDialogFragment(factory.get()) }
}
object SpeedTestViewModelModule {
    @JvmStatic fun create(app: Provider<Application>, remote: Provider<RemoteRepository>) =
        Provider { SpeedTestViewModel(app.get(), remote.get()) }
}
