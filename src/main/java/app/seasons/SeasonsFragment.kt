/*
 * Shows a menu of the seasons of one series. It loads them for the id in the "series" argument,
 * and when the selection moves it asks the main view model to refresh episodes for that series and
 * season.
 */
package app.seasons

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import adapters.MenuAdapter
import navigation.NavigationFragment
import app.di2.ViewModelFactory
import com.welbera.dataprovider.models.Season
import episodes.EpisodesRequest

class SeasonsFragment(
    factory: ViewModelFactory,
    adapter: MenuAdapter
) : NavigationFragment(factory, adapter) {

    private val seriesId by lazy {
        // A value of -1 marks a missing argument, and in that case no load is started.
        requireArguments().getInt("series", -1)
    }
    /**
     * The view model is scoped to this fragment and built by the injected factory.
     */
    override val selectionState by viewModels<SeasonsNavigationViewModel>(
        { this }, factoryProducer = { factory }
    )

    override fun selectMenu(position: Int) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (seriesId != -1) selectionState.updateData(seriesId)
    }

    override fun onPositionChanged(position: Int) {
        // Positions with no loaded item, or items that are not a Season, are ignored.
        val season = selectionState.menus.value?.getOrNull(position) as? Season ?: return
        mainViewModel.refreshEvent.setValue(EpisodesRequest(seriesId, season.id))

    }

}
