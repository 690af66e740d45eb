/*
 * Shows a five-column paged grid of movies for one category and sort order, next to a details
 * pane. Category changes come from the base class's viewModel.refreshEvent and sort changes from
 * presenter.sortOrderState. Both paths go through updateMovies, which records the category, drops
 * the previous collection and feeds a new paging flow into the adapter. Focus on a grid item sends
 * its id to the details pane, and click or long click opens the movie menu.
 */
package movies

import android.os.Bundle
import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.FragmentGridBinding
import app.common.viewBinding
import com.welbera.androidiptv.views.DetailsView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.details.DetailsViewModel as BaseMediaViewModel
import app.details.DetailsBaseFragment as BaseFragment
import app.common.repeatOn
import app.details.DetailsViewModel
import app.di2.ViewModelFactory
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.SortOrder2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import ui.movies.MovieAdapter

class MoviesFragment(
    factory: ViewModelFactory,
    private val adapter: MovieAdapter
) : BaseFragment(factory) {

    /**
     * Built lazily by the injected factory and scoped to this fragment.
     */
    override val presenter: MoviesViewModel by viewModels { factory }

    /**
     * Gives out the same presenter, typed as the base details view model.
     */
    fun getMediaViewModel(): BaseMediaViewModel = presenter

    private val binding by viewBinding(FragmentGridBinding::bind)

    /**
     * Read through the binding on each access, so it is only usable once the view exists.
     */
    override val detailsView: DetailsView get() = binding.details

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGridBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are set before the adapter is attached to the grid, so the first focus and
        // click events reach them.
        adapter.focusListener = movieFocusListener
        adapter.clickListener = movieOptionsListener
        adapter.longClickListener = movieLongClickListener
        viewModel.refreshEvent.observe(viewLifecycleOwner, ::onCategoryChanged)
        presenter.sortOrderState.observe(viewLifecycleOwner, ::onSortOrderChanged)
        binding.rvContent.setNumColumns(5)
        binding.rvContent.setAdapter(adapter)
        // With no category selected, all movies load under category -1. Otherwise the category
        // event's observer triggers the load, but not for a view made again (back from a player):
        // the event is not delivered again, so the list the adapter holds is reloaded here.
        if(viewModel.refreshEvent.value !is Int || adapter.itemCount > 0) {
            updateMovies(viewModel.refreshEvent.value as? Int ?: -1, presenter.sortOrderState.value)
        }
    }

    /**
     * Values that are not Int are ignored; a refresh value of 7 loads category 7 with the current
     * sort order.
     */
    private fun onCategoryChanged(it: Any?) {
        if (it is Int) {
            updateMovies(it, presenter.sortOrderState.value)
        }
    }

    /**
     * Keeps the current category and falls back to -1 when the refresh value is not an Int.
     */
    private fun onSortOrderChanged(sortOrder: SortOrder2?) {
        val categoryId = viewModel.refreshEvent.value as? Int ?: -1
        updateMovies(categoryId, sortOrder)
    }

    private var moviesJob: Job? = null

    /**
     * A null sort order falls back to the presenter's saved order.
     */
    private fun updateMovies(categoryId: Int, sortOrder: SortOrder2?) {
        presenter.setCategoryId(categoryId)
        // Detaches old observers and cancels the earlier collection so they do not push stale
        // pages after a reload.
        presenter.movies.removeObservers(viewLifecycleOwner)
        moviesJob?.cancel()
        moviesJob = presenter.getMoviesFlow(categoryId, sortOrder ?: presenter.sortOrder).repeatOn(
            lifecycleScope,
            viewLifecycleOwner
        ) {
            // Adapter updates run on the main dispatcher, and submitData suspends there until the
            // new data is taken in.
            withContext(Dispatchers.Main) {
                adapter.submitData(it)
                // After each submission the adapter is asked to focus position 0.
                adapter.notifyFocused(0)
            }
        }
    }

    /**
     * Each focus change sends a MOVIE info request with the item's id, which drives the details
     * pane.
     */
    private val movieFocusListener: (MovieResult) -> Unit = {
        presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.MOVIE, it.id))
    }

    private val movieOptionsListener: (MovieResult) -> Unit = {
        showMovieMenu(it)
    }

    /**
     * Same menu as a plain click, but with the extra flag set to true.
     */
    private val movieLongClickListener: (MovieResult) -> Unit = {
        showMovieMenu(it, true)
    }
}
