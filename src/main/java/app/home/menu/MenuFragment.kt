/*
 * Navigation fragment for the categories menu whose view model comes from the injected factory and
 * is handed to the base class as selectionState. Once the view exists it asks the view model to
 * load data, and each position change publishes the matching menu's id as a refresh event.
 */
package app.home.menu

import adapters.MenuAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import main.navigation.categories.CategoriesNavigationViewModel
import navigation.NavigationFragment
import app.di2.ViewModelFactory

class MenuFragment(factory: ViewModelFactory, adapter : MenuAdapter) : NavigationFragment(factory, adapter) {
    private val viewModel: CategoriesNavigationViewModel by viewModels { factory }

    override val selectionState: CategoriesNavigationViewModel
        get() = viewModel

    override fun selectMenu(position: Int) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectionState.updateData(1)
    }

    /**
     * A null menu list or a position outside it publishes nothing.
     */
    override fun onPositionChanged(position: Int) {
        (selectionState.menus.value)?.getOrNull(position)?.let {
            mainViewModel.refreshEvent.setValue(it.id)
        }
    }

}
