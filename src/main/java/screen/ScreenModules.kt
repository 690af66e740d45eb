package screen

import adapters.MenuAdapter
import app.di2.ViewModelFactory
import app.repository.RemoteRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object ScreenFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { ScreenFragment(factory.get(), menus.get()) }
}
object ScreenViewModelModule {
    @JvmStatic fun create(remote: Provider<RemoteRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { ScreenViewModel(remote.get(), handler.get()) }
}
