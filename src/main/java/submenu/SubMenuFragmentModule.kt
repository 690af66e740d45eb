package submenu

import adapters.MenuAdapter
import app.di2.ViewModelFactory
import javax.inject.Provider

object SubMenuFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { SubMenuFragment(factory.get(), menus.get()) }
}
