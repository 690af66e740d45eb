package app.channels

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.channels2.ChannelAdapter
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import c1.PagingData
import catchup.CatchupFragment
import com.welbera.dataprovider.models.ChannelResult
import com.wsmediaq.qd.R
import databinding.FragmentGridChannelBinding
import app.di2.ViewModelFactory
import e0.bundleOf
import navigation.Navigation
import player.ChannelPlayerFragment

class ChannelGridFragment(
    viewModelFactory: ViewModelFactory,
    private val adapter: ChannelAdapter
) : BaseFragment<ChannelViewModel, FragmentGridChannelBinding>(viewModelFactory) {

    override val viewModel: ChannelViewModel by viewModels(ownerProducer = { this }, factoryProducer = { viewModelFactory })
    override val baseMediaViewModel: BaseMediaViewModel
        get() = viewModel

    /**
     * Opens the player and catchup screens for the selected channel, both keyed by its channelId.
     */
    private var channelSelectListener: (ChannelResult) -> Unit = {
        mainViewModel.navigation.p(
            Navigation(
                ChannelPlayerFragment::class.java to bundleOf("channel" to it.id),
                CatchupFragment::class.java to bundleOf("channel" to it.id),
                true
            )
        )
    }

    /**
     * Values that are null or not an Int are ignored, so only an integer category id changes the
     * grid.
     */
    private fun onPageIndexChanged(idx: Any?) {
        if (idx != null && idx is Int) {
            selectPage(idx)
        }
    }

    // The paged LiveData is replaced on every category change, so it has to be observed again
    private fun observeChannelResults() {
        viewModel.channels.observe(viewLifecycleOwner) {
            submitResult(it)
        }
    }

    private fun submitResult(it: PagingData<ChannelResult>) {
        adapter.submitData(lifecycle, it)
        // Selection is reset to the first item whenever a new result set arrives, since old
        // positions refer to the previous category.
        adapter.setSelectedPosition(0)
    }

    private fun selectPage(id: Int) {
        viewModel.setCategory(id)
        // setCategory replaces the LiveData, so the new instance must be observed again or the
        // grid keeps showing the previous category.
        observeChannelResults()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setOnChannelSelectedListener(channelSelectListener)
        mainViewModel.selectedCategory.observe(viewLifecycleOwner, ::onPageIndexChanged)

        viewBinding.rvContent.setNumColumns(4)
        viewBinding.rvContent.setItemSpacing(resources.getDimensionPixelOffset(R.dimen._5sdp))
        viewBinding.rvContent.setAdapter(adapter)
        // Without a provided category the grid loads category -1; observeChannelResults must run
        // after this so it observes the new pager.
        if (!isCategoryProvided()) {
            viewModel.setCategory(-1)
        }
        observeChannelResults()
    }
}
