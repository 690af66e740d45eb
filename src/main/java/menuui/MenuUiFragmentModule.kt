/*
 * Provides the menu.ui MenuFragment, built on each get() from a ViewModelFactory and a
 * MenuAdapter.
 */
package menuui

import adapters.MenuAdapter
import app.di2.ViewModelFactory
import javax.inject.Provider
import menu.ui.MenuFragment

object MenuUiFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { MenuFragment(factory.get(), menus.get()) }
}
