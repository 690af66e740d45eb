/*
 * A navigation fragment that ignores menu selection and, when the focused position changes,
 * publishes the id of the menu at that position to the main view model's refresh event.
 */
package menu.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.data.converters.log
import app.di2.ViewModelFactory
import com.welbera.dataprovider.models.Menu
import main.navigation.categories.CategoriesNavigationViewModel
import adapters.MenuAdapter
import navigation.NavigationFragment

class MenuFragment(
    factory: ViewModelFactory,
    adapter: MenuAdapter
) : NavigationFragment(factory, adapter) {

    override val selectionState by viewModels<CategoriesNavigationViewModel> { factory }

    override fun selectMenu(position: Int) {
        // noop
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectionState.updateData(2)
    }

    override fun onPositionChanged(position: Int) {
        // An out-of-range position or a menu list not yet loaded yields null, so nothing is
        // published.
        selectionState.menus.value?.getOrNull(position)?.let {
            mainViewModel.refreshEvent.value = it.id
            "Calling Navigation Data Value".log()
        }
    }
}
