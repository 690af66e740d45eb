package submenu

import adapters.MenuAdapter
import app.di2.ViewModelFactory
import javax.inject.Provider
import seriesmenu.SeriesMenuFragment

object SubMenuFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { SeriesMenuFragment(factory.get(), menus.get()) }
}
