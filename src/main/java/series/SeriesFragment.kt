package series

import adapters.SeriesAdapter
import android.os.Bundle
import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.FragmentGridBinding
import app.common.viewBinding
import com.welbera.androidiptv.views.DetailsView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import com.welbera.dataprovider.models.SeriesResult
import com.welbera.dataprovider.models.SortOrder2
import app.common.collectIn
import app.details.DetailsViewModel
import app.di2.ViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class SeriesFragment(
    factory: ViewModelFactory,
    private val seriesAdapter: SeriesAdapter
) : BaseFragment(factory) {

    override val presenter: SeriesViewModel by viewModels { factory }

    val baseViewModel: BaseMediaViewModel get() = presenter

    private val binding by viewBinding(FragmentGridBinding::bind)

    override val detailsView: DetailsView get() = binding.details

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGridBinding.inflate(inflater, container, false).root

    /**
     * Focus sends the series id to the details screen as SERIES content.
     */
    private val onSeriesClick: (SeriesResult) -> Unit = {
        presenter.sendInfo(
            DetailsViewModel.InfoData(
                type = DetailsViewModel.ContentType.SERIES,
                data = it.id
            )
        )
    }

    private val onSeriesIdClick: (SeriesResult) -> Unit = {
        navigateToSeries(it.id)
    }

    /**
     * A long press opens the series menu with the sort order choices.
     */
    private val onSeriesPlay: (SeriesResult) -> Unit = {
        showSeriesMenu(it, showSortOrder = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        seriesAdapter.setOnSeriesClick(onSeriesClick)
        seriesAdapter.setOnSeriesIdClick(onSeriesIdClick)
        seriesAdapter.setOnSeriesPlay(onSeriesPlay)

        // Only Int selections trigger a reload; any other value is ignored and keeps the current
        // list.
        viewModel.refreshEvent.observe(viewLifecycleOwner) {
            if (it is Int) {
                loadSeries(it, presenter.sortOrderState.value)
            }
        }

        presenter.sortOrderState.observe(viewLifecycleOwner) {
            // Sort-order changes reload with the currently selected category, falling back to -1 when
            // none is an Int.
            loadSeries(viewModel.refreshEvent.value as? Int ?: -1, it)
        }

        binding.rvContent.setNumColumns(5)
        binding.rvContent.adapter = seriesAdapter
        // On first load there is no selection yet, so -1 is passed as the category.
        if (viewModel.refreshEvent.value !is Int) {
            loadSeries(-1, presenter.sortOrderState.value)
        }
    }

    private var seriesJob: Job? = null

    private fun loadSeries(categoryId: Int, order: SortOrder2?) {
        // Stop observing the previous paging data before collecting the new flow
        presenter.pagedSeries.removeObservers(viewLifecycleOwner)
        // Each call starts a new collection in the view's lifecycleScope (it ends with the view) and
        // cancels the earlier one, so only the latest selection and order reach the adapter.
        seriesJob?.cancel()
        seriesJob = presenter.pagedSeriesFlow(categoryId, order ?: presenter.sortOrder).collectIn(viewLifecycleOwner.lifecycleScope, Dispatchers.Main) {
            seriesAdapter.submitData(it)
            // A new sort or selection shows from the top instead of keeping the old scroll offset.
            binding.rvContent.scrollToPosition(0)
        }
    }
}
