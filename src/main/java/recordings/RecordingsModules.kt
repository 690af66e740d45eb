package recordings

import adapters.MenuAdapter
import app.di2.ViewModelFactory
import app.repository.RemoteRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object RecordingFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { RecordingFragment(factory.get(), menus.get()) }
}
object RecordingViewModelModule {
    @JvmStatic fun create(remote: Provider<RemoteRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { RecordingViewModel(remote.get(), handler.get()) }
}
