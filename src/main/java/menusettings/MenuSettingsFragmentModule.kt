package menusettings

import adapters.MenuAdapter
import app.di2.ViewModelFactory
import app.menu2.EventCategoriesViewModel
import app.menu2.MenuListFragment
import app.repository.RemoteRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

/** The graph's settings-menu entry: the sports menu (mainmenu's SportsMenuFragment) and its event categories. */
object MenuSettingsFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { MenuListFragment(factory.get(), menus.get()) }
}
object EventCategoriesViewModelModule {
    @JvmStatic fun create(remote: Provider<RemoteRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { EventCategoriesViewModel(remote.get(), handler.get()) }
}
