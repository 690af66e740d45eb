package app.main.menu

import app.menu.ContextMenuItem
import navigation.NavigationViewModel

/** The main side menu: the sections of the main screen, by the ids mainmenu.MenuFragment opens. */
class MenuViewModel : NavigationViewModel() {
    val selectedPosition: Int get() = position

    fun selectPosition(position: Int) {
        this.position = position
    }

    fun load() {
        // The list order is the menu order, not the id order: Search (-11) comes first. The
        // negative ids are the section ids the menu opens.
        categoriesLiveData.value = listOf(
            -11 to "Search", -3 to "Home", -4 to "Guide", -5 to "Sports", -6 to "Live TV", -7 to "Movies",
            -8 to "Series", -12 to "Catch Up", -10 to "Recordings", -14 to "Favourites", -9 to "Apps", -13 to "Themes", -15 to "Settings"
        ).map { ContextMenuItem(it.first, it.second) }
    }
}
