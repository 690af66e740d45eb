/*
 * Side menu of the series section. Each time its view is created it asks
 * CategoriesNavigationViewModel for the SERIES menus, and each focus move publishes the focused
 * menu's id on the main view model's refresh event.
 */
package seriesmenu

import adapters.MenuAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.di2.ViewModelFactory
import main.navigation.categories.CategoriesNavigationViewModel
import navigation.NavigationFragment

/** The series section's side menu: series categories (Favourites first); the focused one is the selected category. */
class SeriesMenuFragment(factory: ViewModelFactory, adapter: MenuAdapter) : NavigationFragment(factory, adapter) {
    override val selectionState: CategoriesNavigationViewModel by viewModels { factory }

    override fun selectMenu(position: Int) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectionState.updateData(CategoriesNavigationViewModel.SERIES)
    }

    override fun onPositionChanged(position: Int) {
        // If the position is past the menus, or the menus are not loaded yet, nothing is
        // published; position 0 publishes the first menu's id.
        selectionState.menus.value?.getOrNull(position)?.let { mainViewModel.refreshEvent.value = it.id }
    }
}
