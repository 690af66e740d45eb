/*
 * Shows the channels of one category as a four-column grid of paged items inside a details screen.
 * Category ids arrive through the base fragment's `viewModel.refreshEvent`. Each id makes the
 * presenter build a new pager, and the fragment drops its observers on the old LiveData before it
 * observes the new one. Each batch of paged data goes to the adapter and resets the grid's
 * selection. Clicking a channel plays it and asks for navigation to the catch-up screens.
 */
package app.channels

import android.os.Bundle
import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.FragmentGridBinding
import app.common.viewBinding
import com.welbera.androidiptv.views.DetailsView
import androidx.fragment.app.viewModels
import app.channels2.ChannelAdapter
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import androidx.paging.PagingData
import catchup.CatchupFragment
import com.welbera.dataprovider.models.ChannelResult
import com.wsmediaq.qd.R
import app.di2.ViewModelFactory
import androidx.core.os.bundleOf
import navigation.Navigation
import app.catchup.CatchupDateNavigationFragment

class ChannelGridFragment(
    viewModelFactory: ViewModelFactory,
    private val adapter: ChannelAdapter
) : BaseFragment(viewModelFactory) {

    /**
     * Scoped to this fragment, so the selected category and its pager stay with the fragment,
     * apart from the base `viewModel`.
     */
    override val presenter: ChannelViewModel by viewModels(ownerProducer = { this }, factoryProducer = { viewModelFactory })
    val baseMediaViewModel: BaseMediaViewModel
        get() = presenter

    private val binding by viewBinding(FragmentGridBinding::bind)

    override val detailsView: DetailsView get() = binding.details

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGridBinding.inflate(inflater, container, false).root

    /**
     * Plays the selected channel in the preview and opens its catch-up dates menu and catch-up screen,
     * both keyed by its id.
     */
    private var channelSelectListener: (ChannelResult) -> Unit = {
        // The chosen channel plays in the main screen's preview player.
        viewModel.playChannel(it)
        viewModel.navigationEvent.setValue(
            Navigation(
                CatchupDateNavigationFragment::class.java to bundleOf("channel" to it.id),
                CatchupFragment::class.java to bundleOf("channel" to it.id),
                true
            )
        )
    }

    private fun onCategoryChanged(idx: Any?) {
        // Only Int values select a category; null or any other type is ignored.
        if (idx != null && idx is Int) {
            selectCategory(idx)
        }
    }

    // The paged LiveData is replaced on every category change, so it has to be observed again
    private fun observeChannelResults() {
        presenter.channels.observe(viewLifecycleOwner) {
            submitResult(it)
        }
    }

    private fun submitResult(it: PagingData<ChannelResult>) {
        adapter.submitData(lifecycle, it)
        // Each new PagingData, including the first one, moves the grid selection back to the first
        // position.
        binding.rvContent.selectedPosition = 0
    }

    private fun selectCategory(id: Int) {
        // The previous category's LiveData stops being observed, so its pager can't overwrite the grid.
        presenter.channels.removeObservers(viewLifecycleOwner)
        // `setCategory` replaces `presenter.channels` with a new object, so the observer has to be
        // attached after this call.
        presenter.setCategory(id)
        observeChannelResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.onItemClicked = channelSelectListener
        // LiveData hands its current value to a new observer once the view is started, so a
        // category already stored here is selected at that point.
        viewModel.refreshEvent.observe(viewLifecycleOwner, ::onCategoryChanged)

        binding.rvContent.setNumColumns(4)
        binding.rvContent.setItemSpacing(resources.getDimensionPixelOffset(R.dimen._5sdp))
        binding.rvContent.setAdapter(adapter)
        // The default category -1 is loaded only when the refresh event holds no Int. Otherwise
        // the replayed value from the observer above loads the stored category.
        if (viewModel.refreshEvent.value !is Int) {
            presenter.setCategory(-1)
        }
        observeChannelResults()
    }
}
