/*
 * Shows the event category menu. It asks its view model for categories each time its view is
 * created. Changing the position pushes the chosen menu's id to the shared refresh event.
 */
package app.menu2

import adapters.MenuAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import navigation.NavigationFragment
import app.di2.ViewModelFactory

class MenuListFragment(factory: ViewModelFactory, adapter: MenuAdapter) :
    NavigationFragment(factory, adapter) {

    private val eventCategoriesViewModel by viewModels<EventCategoriesViewModel> { factory }

    override fun selectMenu(position: Int) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectionState.requestCategories()
    }

    override fun onPositionChanged(position: Int) {
        // getOrNull makes an out-of-range position, or menus not loaded yet, do nothing.
        selectionState.menus.value?.getOrNull(position)?.let {
            mainViewModel.refreshEvent.value = it.id
        }
    }

    override val selectionState: EventCategoriesViewModel
        get() = eventCategoriesViewModel
}
