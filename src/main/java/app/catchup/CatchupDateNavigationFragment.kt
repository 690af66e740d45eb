/*
 * Shows a channel's catchup dates as a navigation menu and sends the chosen date's programs to the
 * shared main view model. Once the view exists, the dates are requested for the channel id taken
 * from the arguments; -1 means the argument is missing, and then no request is made.
 */
package app.catchup

import adapters.MenuAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.di2.ViewModelFactory
import navigation.NavigationFragment

class CatchupDateNavigationFragment(
    factory: ViewModelFactory,
    adapter: MenuAdapter
) : NavigationFragment(factory, adapter) {

    private val viewModel: CatchupDateNavigationViewModel by viewModels { factory }

    override val selectionState: CatchupDateNavigationViewModel
        get() = viewModel

    override fun selectMenu(position: Int) {}

    private val channelId by lazy { requireArguments().getInt("channel", -1) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (channelId != -1) {
            selectionState.requestDate(channelId)
        }
    }

    override fun onPositionChanged(position: Int) {
        // The menu id is the date turned into an Int, so it is turned back into a string to find
        // the key. A date that has no entry posts null.
        selectionState.menus.value?.getOrNull(position)?.id?.let { time ->
            selectionState.catchupsByDate[time.toString()].let { programs ->
                mainViewModel.catchups.postValue(programs)
            }
        }
    }

}
