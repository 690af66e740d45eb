/*
 * Provides the main menu's MenuFragment from a ViewModelFactory and a MenuAdapter, and a
 * MenuViewModel that takes no dependencies, each built anew per get().
 */
package menu

import adapters.MenuAdapter
import app.di2.ViewModelFactory
import app.main.menu.MenuViewModel
import javax.inject.Provider
import mainmenu.MenuFragment

object MainMenuFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { MenuFragment(factory.get(), menus.get()) }
}
object MenuViewModelModule { @JvmStatic fun create() = Provider { MenuViewModel() } }
