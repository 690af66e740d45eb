/*
 * Shows the episodes of a series in a single-column grid and routes item actions to the view
 * model. A refreshEvent carrying an EpisodesRequest stores the request, clears the list and starts
 * a load. The list that EpisodeViewModel loads then fills the adapter. The play and details
 * actions look up the episode in the loaded list, so the whole list and the episode's position are
 * passed on.
 */
package episodes

import android.os.Bundle
import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.FragmentGridBinding
import app.common.viewBinding
import com.welbera.androidiptv.views.DetailsView
import androidx.fragment.app.viewModels
import com.welbera.dataprovider.models.Episode
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import app.details.DetailsViewModel
import adapters.EpisodesAdapter
import app.di2.ViewModelFactory

class EpisodesFragment(
    factory: ViewModelFactory,
    private val episodesAdapter: EpisodesAdapter
): BaseFragment(factory) {

    /**
     * Built by the factory given to the constructor and scoped to this fragment, so its stored
     * request outlives the view.
     */
    override val presenter: EpisodeViewModel by viewModels { factory }

    /**
     * Same instance as presenter, exposed under the base view model type.
     */
    val baseViewModel: BaseMediaViewModel
        get() = presenter

    private val binding by viewBinding(FragmentGridBinding::bind)

    override val detailsView: DetailsView get() = binding.details

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGridBinding.inflate(inflater, container, false).root

    private val onEpisodeClick = { episode: Episode ->
        presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.EPISODE, episode))
    }

    /**
     * Does nothing while no list is loaded; the position comes from indexOf, which matches by
     * equality against the loaded list.
     */
    private val onEpisodePlay: (Episode) -> Unit = { episode: Episode ->
        presenter.getEpisodes().value?.let { episodes ->
            val index = episodes.indexOf(episode)
            playEpisodes(episodes, index, true)
        }
    }

    private val onEpisodeDetails: (Episode) -> Unit = { episode: Episode ->
        presenter.getEpisodes().value?.let { episodes ->
            val index = episodes.indexOf(episode)
            showEpisodeMenu(episodes, index)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any non-EpisodesRequest event on the shared channel is ignored here.
        viewModel.refreshEvent.observe(viewLifecycleOwner) {
            if (it is EpisodesRequest) {
                presenter.setCurrentArgs(it)
                // Clearing first keeps the previous request's episodes from showing while the new
                // load is debounced and fetched.
                episodesAdapter.setItems(arrayListOf())
                presenter.requestLoad(it)
            }
        }

        presenter.getEpisodes().observe(viewLifecycleOwner) {
            episodesAdapter.setItems(it)
        }

        episodesAdapter.setOnEpisodeClickListener(onEpisodeClick)
        episodesAdapter.setOnEpisodePlayListener(onEpisodePlay)
        episodesAdapter.setOnEpisodeDetailsListener(onEpisodeDetails)
        binding.rvContent.run {
            setNumColumns(1)
            adapter = episodesAdapter
        }
        // When the view is recreated, the view model still holds the last request, so the list is
        // fetched again; if no request is stored, nothing loads here.
        presenter.getCurrentArgs()?.let(presenter::requestLoad)
    }
}
