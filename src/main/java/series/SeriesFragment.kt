package series

import adapters.SeriesAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import com.welbera.dataprovider.models.SeriesResult
import com.welbera.dataprovider.models.SortOrder2
import app.common.collectIn
import app.details.DetailsViewModel
import app.di2.ViewModelFactory

class SeriesFragment(
    factory: ViewModelFactory,
    private val seriesAdapter: SeriesAdapter
) : BaseFragment(factory) {

    override val viewModel: SeriesViewModel by viewModels { factory }

    override val baseViewModel: BaseMediaViewModel get() = viewModel

    /**
     * Item click sends the series id to the details screen as SERIES content.
     */
    private val onSeriesClick: (SeriesResult) -> Unit = {
        viewModel.sendInfo(
            DetailsViewModel.InfoData(
                type = DetailsViewModel.ContentType.SERIES,
                data = it.id
            )
        )
    }

    private val onSeriesIdClick: (SeriesResult) -> Unit = {
        openSeriesById(it.id)
    }

    /**
     * Play always asks to resume from the saved position.
     */
    private val onSeriesPlay: (SeriesResult) -> Unit = {
        playSeries(it, withResume = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        seriesAdapter.setOnSeriesClick(onSeriesClick)
        seriesAdapter.setOnSeriesIdClick(onSeriesIdClick)
        seriesAdapter.setOnSeriesPlay(onSeriesPlay)

        // Only Int selections trigger a reload; any other value is ignored and keeps the current
        // list.
        activityViewModel.selectedIndex.observe(viewLifecycleOwner) {
            if (it is Int) {
                loadSeries(it, viewModel.sortOrderEvent.value)
            }
        }

        viewModel.sortOrderEvent.observe(viewLifecycleOwner) {
            // Sort-order changes reload with the currently selected index, falling back to -1 when
            // none is an Int.
            loadSeries(activityViewModel.selectedIndex.value as? Int ?: -1, it)
        }

        binding.rvContent.numColumns = 5
        binding.rvContent.adapter = seriesAdapter
        // On first load there is no selection yet, so -1 is passed as the position.
        if (!isDataLoaded) {
            loadSeries(-1, viewModel.sortOrderEvent.value)
        }
    }

    private fun loadSeries(position: Int, order: SortOrder2?) {
        // Stop observing the previous paging data before collecting the new flow
        viewModel.pagedSeries.removeObservers(viewLifecycleOwner)
        // Each call starts a new collection in lifecycleScope, so a repeated call adds a collector
        // without cancelling the earlier one.
        viewModel.pagedSeriesFlow(position, order ?: SortOrder2.DEFAULT).collectIn(lifecycleScope) {
            seriesAdapter.submitData(it)
            // A new sort or selection shows from the top instead of keeping the old scroll offset.
            seriesAdapter.scrollToPosition(0)
        }
    }
}
