/*
 * Providers for the sports section: the fragment gets the view-model factory and a SportsAdapter,
 * and SportsEventViewModel gets the remote and channel repositories; each get() builds a new
 * object.
 */
package sports

import app.di2.ViewModelFactory
import app.repository.ChannelRepository
import app.repository.RemoteRepository
import app.sports.SportsEventViewModel
import javax.inject.Provider
import sports.SportsAdapter

object SportsEventFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<SportsAdapter>) =
        Provider { SportsFragment(factory.get(), adapter.get()) }
}
object SportsEventViewModelModule {
    @JvmStatic fun create(remote: Provider<RemoteRepository>, channels: Provider<ChannelRepository>) =
        Provider { SportsEventViewModel(remote.get(), channels.get()) }
}
