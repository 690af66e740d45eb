/*
 * Provides the home MenuFragment, built from a ViewModelFactory and a MenuAdapter that are both
 * fetched anew on each get().
 */
package homemenu

import adapters.MenuAdapter
import app.di2.ViewModelFactory
import app.home.menu.MenuFragment
import javax.inject.Provider

object MenuFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, menus: Provider<MenuAdapter>) =
        Provider { MenuFragment(factory.get(), menus.get()) }
}
