/*
 * Wraps each chat object's construction in a javax.inject Provider. Every get() on a returned
 * Provider builds a new instance and fetches its dependencies from the given Providers at that
 * moment.
 */
package chat

import app.di2.ViewModelFactory
import app.repository.RemoteRepository
import chat.ChatAdapter
import javax.inject.Provider

object ChatFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<ChatAdapter>) =
        Provider { ChatFragment(factory.get(), adapter.get()) }
}
/**
 * Takes no dependencies, so each get() gives a fresh, empty ChatAdapter.
 */
object ChatListModule { @JvmStatic fun create() = Provider { ChatAdapter() } }
object ChatViewModelModule {
    @JvmStatic fun create(remote: Provider<RemoteRepository>) =
        Provider { ChatViewModel(remote.get()) }
}
