/*
 * Shows a single-column list of catchup entries for the channel id taken from the arguments,
 * filled from the catchups data on viewModel. Focus on an entry writes its title, start time,
 * duration and description to the details view. A click either navigates to the in-app player with
 * the entry and channel id, or builds a catchup URL and hands it to the configured player package.
 */
package catchup

import android.os.Bundle
import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.FragmentGridBinding
import app.common.viewBinding
import com.welbera.androidiptv.views.DetailsView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.catchup.ui.CatchupAdapter
import com.welbera.dataprovider.models.Catchup
import com.wsmediaq.qd.R
import app.common.tryPlayInPackage
import app.data.converters.DateFormatter
import app.di2.ViewModelFactory
import main.CatchupNavigation
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel

class CatchupFragment(
factory: ViewModelFactory, private val adapter: CatchupAdapter
) : BaseFragment(factory) {

    /**
     * Read lazily on first use. Bundle.getInt gives 0 when the "channel" key is missing.
     */
    private val channelId by lazy { requireArguments().getInt("channel") }

    override val presenter: CatchupViewModel by viewModels { factory }
    fun getBaseViewModel(): BaseMediaViewModel = presenter

    private val binding by viewBinding(FragmentGridBinding::bind)

    override val detailsView: DetailsView get() = binding.details

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGridBinding.inflate(inflater, container, false).root

    private var onCatchupClick: (Catchup) -> Unit = {
        if (viewModel.catchupPlayerItem.packageName == "") {
            findNavController().navigate(
                CatchupNavigation.toPlayer(
                    it, channelId
                )
            )
        } else {
            // If no URL can be built, the click does nothing.
            DateFormatter.buildCatchupUrl(
                it, viewModel.user!!, viewModel.server!!, channelId
            )?.let { url ->
                requireActivity().tryPlayInPackage(url, viewModel.catchupPlayerItem.packageName)
            }
        }
    }

    private var onCatchupSelected: (Catchup) -> Unit = { catchup ->
        detailsView.apply {
            setLine1(catchup.title)
            setLine2(
                "Started At : ${
                    app.data.converters.DateFormatter.formatDateTime(
                        catchup.startTimestamp * 1000, viewModel.timeFormat
                    )
                } | ${app.data.converters.DateFormatter.formatDuration(catchup)}"
            )
            setLine3(catchup.description)
        }
    }

    // Accepts the value only when it is a list made of catchups; anything else clears the adapter.
    private fun onCatchupsChanged(data: Any?) {
        // Because the cast is unchecked, the all check confirms each element. A failed cast or
        // check yields null, and orEmpty then submits an empty list; an empty list passes the
        // check as is.
        @Suppress("UNCHECKED_CAST") (data as? List<Catchup>)
        ?.takeIf { it.all { model -> model is Catchup } }.let { catchups ->
            adapter.submitList(catchups.orEmpty())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.apply {
            onClickListener = onCatchupClick
            onFocusChangeListener = onCatchupSelected
        }
        // Catchups are observed on viewModel rather than on presenter.
        viewModel.catchups.observe(viewLifecycleOwner, ::onCatchupsChanged)

        binding.rvContent.apply {
            setNumColumns(1)
            setItemSpacing(this@CatchupFragment.resources.getDimensionPixelOffset(R.dimen._5sdp))
            setAdapter(this@CatchupFragment.adapter)
        }
    }
}
