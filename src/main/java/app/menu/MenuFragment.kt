/*
 * Navigation fragment that asks its selection view model for data when the view is created. When
 * the position changes, it forwards the id of the entry at that position to the main view model's
 * refresh event.
 */
package app.menu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.di2.ViewModelFactory
import adapters.MenuAdapter
import main.navigation.categories.CategoriesNavigationViewModel
import navigation.NavigationFragment

class MenuFragment(
    factory: ViewModelFactory,
    adapter: MenuAdapter
): NavigationFragment(factory, adapter) {

    override val selectionState: CategoriesNavigationViewModel by viewModels { factory }

    override fun selectMenu(position: Int) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the base class has set up the view.
        selectionState.updateData(0)
    }

    override fun onPositionChanged(position: Int) {
        // Nothing happens when the list is not loaded yet or the position is out of range, through
        // the null-safe value and getOrNull.
        selectionState.categoriesLiveData.value?.getOrNull(position)?.let {
            mainViewModel.refreshEvent.value = it.id
        }
    }
}
