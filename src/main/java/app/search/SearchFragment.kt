/*
 * Shows paged search results next to a details panel and routes focus and clicks on each result by
 * its type string. Typing in the search view starts a new search on the presenter, drops the
 * observer on the old results, empties the adapter and observes again. Focus on a result asks the
 * presenter for series or movie info, or clears the details for live items. A click loads the
 * item, and the channel, movie and series data observed on the presenter then start playback or
 * open a menu. Focus on the search field hides the details panel and resets presenter state;
 * leaving it shows the panel again.
 */
package app.search

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import app.binding.FragmentSearchBinding
import com.welbera.androidiptv.views.DetailsView
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.SearchResult
import com.welbera.dataprovider.models.SeriesResult
import app.common.onPermissionResult
import app.common.tryPlayInPackage
import app.common.viewBinding
import app.details.DetailsBaseFragment
import app.details.DetailsViewModel
import app.di2.ViewModelFactory
import kotlinx.coroutines.launch
import app.main.PlayerState
import app.search.ui.SearchResultAdapter

class SearchFragment(
    factory: ViewModelFactory,
    private val adapter: SearchResultAdapter
) : DetailsBaseFragment(factory) {

    private val binding by viewBinding(FragmentSearchBinding::bind)
    override val detailsView: DetailsView get() = binding.details

    override val presenter: SearchViewModel by viewModels { factory }

    /**
     * Runs when the adapter reports focus on a result; a type other than the three handled strings
     * does nothing.
     */
    private val onResultDetails: (SearchResult) -> Unit = {
        when {
            it.type == "series" -> {
                presenter.sendInfo(
                    DetailsViewModel.InfoData(
                        DetailsViewModel.ContentType.SERIES,
                        it.id
                    )
                )
            }

            // Live results get no info request; the panel is cleared and the status reset, so
            // details from an earlier result do not stay on screen.
            it.type == "live" -> {
                detailsView.clear()
                presenter.statusState.value = null
            }

            it.type == "movie" -> {
                presenter.sendInfo(
                    DetailsViewModel.InfoData(
                        DetailsViewModel.ContentType.MOVIE,
                        it.id
                    )
                )
            }
        }
    }

    /**
     * Runs on a click; for a type other than the three handled strings nothing happens.
     */
    private val onResultPlay: (SearchResult) -> Unit = {
        when {
            it.type == "series" -> {
                presenter.loadSeries(it.id)
            }

            it.type == "movie" -> {
                presenter.loadMovie(it.id)
            }

            it.type == "live" -> {
                // Only a click on the channel the presenter already holds skips loadChannel. The
                // first click on a live result loads it, and onChannelChanged then plays it; a
                // second click on the same channel goes fullscreen or hands the stream to the
                // external package.
                val loadedChannel = presenter.getChannelData().value
                if (loadedChannel != null && loadedChannel.id == it.id) {
                    // An empty live player package means playback switches the in-app player to
                    // fullscreen; otherwise the value names the package that plays the stream URL.
                    if (viewModel.livePlayerItem.packageName == "") {
                        viewModel.setPlayerState(PlayerState.FULLSCREEN)
                    } else presenter.getChannelData().value?.let { channel ->
                        channel.getStreamUrl(viewModel.user!!, viewModel.server!!)
                            ?.let { url ->
                                requireActivity().tryPlayInPackage(
                                    url,
                                    viewModel.livePlayerItem.packageName
                                )
                            }

                    }
                } else presenter.loadChannel(it.id)
            }
        }
    }

    private fun observeResults() {
        // Bound to the view lifecycle, so the observer is removed with the view; it is registered
        // again for every new query.
        presenter.getSearchResults().observe(viewLifecycleOwner, ::collectResults)
    }

    private fun collectResults(data: PagingData<SearchResult>) {
        // submitData is a suspend function, so it runs in a coroutine on the fragment's lifecycle
        // scope.
        lifecycleScope.launch {
            adapter.submitData(data)
        }
    }

    /**
     * A null channel is ignored; any other value is passed to viewModel for playback.
     */
    private fun onChannelChanged(data: Channel?) {
        data?.let { viewModel.playChannel(it) }
    }

    /**
     * A null movie is ignored; otherwise the movie menu is shown.
     */
    private fun onMovieChanged(data: MovieResult?) {
        data?.let { showMovieMenu(it) }
    }

    /**
     * A null series is ignored; otherwise the series menu is shown.
     */
    private fun onSeriesChanged(data: SeriesResult?) {
        data?.let { showSeriesMenu(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootBinding = FragmentSearchBinding.inflate(inflater, container, false)
        return rootBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Request code 100 matches the code sent when asking for RECORD_AUDIO.
        onPermissionResult(100, grantResults) {

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.onFocusChangeListener = onResultDetails
        adapter.onClickListener = onResultPlay

        // Returns whether audio recording is allowed. When it is not, the permission is requested,
        // but this call still returns false.
        binding.searchView.checkPermissionListener = {

            val isGranted = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED

            if (!isGranted) {
                requestPermissions(
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    100
                )
            }

            isGranted
        }

        binding.rvSearch.apply {
            setLoopable(false)
            adapter = this@SearchFragment.adapter

            // An empty result list hands the focus back to the search field.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // An adapter that is not set also fails the zero check, so focus stays on the
                    // list.
                    if (adapter?.itemCount == 0) binding.searchView.requestFocus()
                }
            }
        }
        // Old observers are removed before the new search, so results of the earlier query are no
        // longer delivered. The adapter is emptied right away, before any new results arrive.
        binding.searchView.onTextChanged = {
            presenter.getSearchResults().removeObservers(viewLifecycleOwner)
            presenter.search(it)
            adapter.submitData(lifecycle, PagingData.empty())
            // Observing is set up again on every text change, on the new query's results only.
            observeResults()
        }
        // Gaining focus clears and hides the details and resets presenter state. Losing it shows
        // the details again and moves focus to the result list.
        binding.searchView.focusListener = { focus ->
            if (focus) {
                binding.details.clear()
                presenter.reset()
                presenter.statusState.value = null
                binding.details.isVisible = false
            } else {
                binding.details.isVisible = true
                binding.rvSearch.requestFocus()
            }
        }

        // Registered once per view. Loaded channel, movie or series data turns into playback or a
        // menu through the handlers above.
        presenter.getChannelData().observe(viewLifecycleOwner, ::onChannelChanged)
        presenter.getMovieData().observe(viewLifecycleOwner, ::onMovieChanged)
        presenter.getSeriesData().observe(viewLifecycleOwner, ::onSeriesChanged)

    }
}
