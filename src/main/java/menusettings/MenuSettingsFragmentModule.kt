package menusettings

import adapters.MenuAdapter
import app.di2.ViewModelFactory
import javax.inject.Provider

object MenuSettingsFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { MenuSettingsFragment(factory.get(), menus.get()) }
}
