/*
 * Provider factories for the channel grid: one builds ChannelGridFragment, the other
 * ChannelViewModel. Each get() on a returned Provider calls get() on every dependency provider and
 * constructs a new object, so any sharing depends on those providers.
 */
package channels

import app.channels2.ChannelAdapter
import app.channels.ChannelGridFragment
import app.channels.ChannelViewModel
import app.di2.ViewModelFactory
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.RemoteRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object ChannelGridFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<ChannelAdapter>) =
        Provider { ChannelGridFragment(factory.get(), adapter.get()) }
}
object ChannelViewModelModule {
    /**
     * The repositories are passed in order: channels, remote, then favourites.
     */
    @JvmStatic fun create(channels: Provider<ChannelRepository>, remote: Provider<RemoteRepository>, favorites: Provider<FavoriteRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { ChannelViewModel(channels.get(), remote.get(), favorites.get(), handler.get()) }
}
