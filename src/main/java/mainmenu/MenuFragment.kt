/*
 * Main navigation menu that maps negative menu ids to destination fragments and publishes them
 * through mainViewModel.navigationEvent. Moving to a position sends a content-only navigation.
 * Selecting a position sends a navigation that can carry both a side menu and a content screen.
 * Both paths look the entry up by position in the menus LiveData and do nothing if it is not
 * there. On view creation a default position is chosen before the menu list is loaded.
 */
package mainmenu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import adapters.MenuAdapter
import app.main.apps.AppsFragment
import app.main.menu.MenuViewModel
import catchup.CatchupFragment
import app.channels.ChannelGridFragment
import com.welbera.androidiptv.main.home.HomeFragment
import app.di2.ViewModelFactory
import app.main.favorites.FavoritesFragment
import app.guide.GuideFragment
import app.home.menu.MenuFragment as GuideMenuFragment
import app.home.menu.MenuFragment as HomeMenuFragment
import movies.MoviesFragment
import navigation.Navigation
import navigation.NavigationFragment
import recordings.RecordingsFragment
import app.search.SearchFragment
import series.SeriesFragment
import seriesmenu.SeriesMenuFragment
import sports.SportsFragment
import app.menu2.MenuListFragment as SportsMenuFragment
import main.themes.ThemesFragment
import menu.ui.MenuFragment as UiMenuFragment

class MenuFragment(
        factory: ViewModelFactory,
        adapter: MenuAdapter
) :
        NavigationFragment(factory, adapter) {

    override val selectionState: MenuViewModel by viewModels { factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Nothing selected yet: start on the second entry
        if(selectionState.selectedPosition == -1) {
            selectionState.selectPosition(1)
        }

        selectionState.load()
    }

    override fun selectMenu(position: Int) {
        // getOrNull yields null when the list is not loaded yet or the position is out of range,
        // so the call returns silently.
        val menu = selectionState.menus.value?.getOrNull(position) ?: return

        // Side menu and content for the sections that bring their own side menu
        val mainTo = when(menu.id) {
            -4 -> { Pair(GuideMenuFragment::class.java, GuideFragment::class.java) }
            -5 -> { Pair(SportsMenuFragment::class.java, SportsFragment::class.java) }
            -6 -> { Pair(HomeMenuFragment::class.java, ChannelGridFragment::class.java) }
            -7 -> { Pair(UiMenuFragment::class.java, MoviesFragment::class.java) }
            -8 -> { Pair(SeriesMenuFragment::class.java, SeriesFragment::class.java) }
            else -> { null }
        }

        // Ids outside -4..-8 leave mainTo null, so both classes are null. Neither side gets
        // arguments. For example, id -5 sends SportsMenuFragment as the side menu and
        // SportsFragment as content, with the last flag true.
        mainViewModel.navigationEvent.setValue(
            Navigation(Pair(mainTo?.first, null), Pair(mainTo?.second, null), true)
        )
    }

    override fun onPositionChanged(position: Int) {
        val menu = selectionState.menus.value?.getOrNull(position) ?: return

        // Ids -3 through -15 each map to one content screen. Only -4, -6, -7 and -8 carry a
        // Bundle, which sets "category" to -1. For example, id -7 opens MoviesFragment with
        // category -1. Any other id, such as -2, gives null.
        val contentTo = when(menu.id) {
            -3 -> {
                Pair(HomeFragment::class.java, null)
            }
            -4 -> {
                // Each branch builds its own Bundle, so no destination shares an arguments
                // instance with another.
                val data = Bundle()
                data.putInt("category", -1)
                Pair(GuideFragment::class.java, data)
            }
            -5 -> { Pair(SportsFragment::class.java, null) }
            -6 -> {
                val data = Bundle()
                data.putInt("category", -1)
                Pair(ChannelGridFragment::class.java, data)
            }
            -7 -> {
                val data = Bundle()
                data.putInt("category", -1)
                Pair(MoviesFragment::class.java, data)
            }
            -8 -> {
                val data = Bundle()
                data.putInt("category", -1)
                Pair(SeriesFragment::class.java, data)
            }
            -9 -> {
                Pair(AppsFragment::class.java, null)
            }
            -10 -> {
                Pair(RecordingsFragment::class.java, null)
            }
            -11 -> {
                Pair(SearchFragment::class.java, null)
            }
            -12 -> {
                Pair(CatchupFragment::class.java, null)
            }
            -13 -> {
                Pair(ThemesFragment::class.java, null)
            }
            -14 -> {
                Pair(FavoritesFragment::class.java, null)
            }
            -15 -> Pair(settingsui.SettingsFragment::class.java, null)
            else -> { null }
        }

        // setValue must run on the main thread. When the id is unmapped, null itself is published,
        // so observers must accept a null navigation. Otherwise the side-menu pair stays empty and
        // the last flag is false.
        mainViewModel.navigationEvent.setValue(
            if(contentTo != null) {
                Navigation(Pair(null, null), contentTo, false)
            } else null
        )
    }
}
