package movies

import android.os.Bundle
import android.view.View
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
import kotlinx.coroutines.withContext
import ui.movies.MovieAdapter

/**
 * Shows a five-column grid of paged movies. The list reloads whenever the selected category or the
 * sort order changes.
 */
class MoviesFragment(
    factory: ViewModelFactory,
    private val adapter: MovieAdapter
) : BaseFragment(factory) {

    override val viewModel: MoviesViewModel by viewModels { factory }

    override fun getMediaViewModel(): BaseMediaViewModel = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setFocusListener(movieClickListener)
        adapter.setClickListener(movieOptionsListener)
        adapter.setLongClickListener(movieMarkListener)
        baseViewModel.getCountState().observe(viewLifecycleOwner, ::onCountChanged)
        viewModel.getSortOrderState().observe(viewLifecycleOwner, ::onSortOrderChanged)
        binding.rvContent.setNumColumns(5)
        binding.rvContent.setAdapter(adapter)
        // With no category selected, all movies load under category -1. Otherwise the count
        // state's observer triggers the load.
        if(!isCategorySelected()) {
            updateMovies(-1, viewModel.getSortOrderState().value as SortOrder2?)
        }
    }

    /**
     * Only an Int value names a category. Any other value leaves the current list unchanged.
     */
    private fun onCountChanged(it: Any?) {
        if (it is Int) {
            updateMovies(it, viewModel.getSortOrderState().value as SortOrder2?)
        }
    }

    private fun onSortOrderChanged(sortOrder: SortOrder2?) {
        // A sort change keeps the current category, or falls back to -1 (all movies) when none is
        // held as an Int.
        val categoryId = baseViewModel.getCountState().value as? Int ?: -1
        updateMovies(categoryId, sortOrder)
    }

    private fun updateMovies(categoryId: Int, sortOrder: SortOrder2?) {
        viewModel.setCategoryId(categoryId)
        // Detaches old observers so they do not push stale pages after a reload.
        viewModel.movies.removeObservers(viewLifecycleOwner)
        viewModel.getMoviesFlow(categoryId, sortOrder ?: SortOrder2.DEFAULT).repeatOn(
            lifecycleScope,
            viewLifecycleOwner
        ) {
            // submitData and notifyFocused touch the adapter, so they run on the main thread.
            // Focus then moves back to the first item of each new result.
            withContext(Dispatchers.Main) {
                adapter.submitData(it)
                adapter.notifyFocused(0)
            }
        }
    }

    private val movieClickListener: (MovieResult) -> Unit = {
        viewModel.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.MOVIE, it.id))
    }

    private val movieOptionsListener: (MovieResult) -> Unit = {
        showMovieMenu(it)
    }

    private val movieMarkListener: (MovieResult) -> Unit = {
        markMovie(it, true)
    }
}
