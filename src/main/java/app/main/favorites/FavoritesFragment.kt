package app.main.favorites

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import app.common.tryPlayInPackage
import app.details.DetailsViewModel
import app.di2.ViewModelFactory
import app.favorites.FavoritesAdapter
import app.main.PlayerState
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.FavoriteWithData
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.SeriesResult

class FavoritesFragment(
    factory: ViewModelFactory,
    private val adapter: FavoritesAdapter
) : BaseFragment(factory) {

    override val viewModel: FavoritesViewModel by viewModels { factory }
    override fun getMediaViewModel(): BaseMediaViewModel = viewModel

    /**
     * Registered as the focus listener, so this runs when an item gains focus. It is ignored
     * unless selectedIndex is -1, which marks normal mode.
     */
    private val onFavoriteClick: (FavoriteWithData) -> Unit = {
        if (viewModel.selectedIndex.value == -1) {
            when (it.type) {
                "movie" -> {
                    viewModel.openDetails(DetailsViewModel.InfoData(DetailsViewModel.ContentType.MOVIE, it.itemId))
                }
                "series" -> {
                    viewModel.openDetails(DetailsViewModel.InfoData(DetailsViewModel.ContentType.SERIES, it.itemId))
                }
                "live" -> {
                    detailsView.clear()
                    mainViewModel.playingChannel.value = null
                }
            }
        }
    }

    /**
     * Registered as the click listener. A first select on a live channel only loads it. Selecting
     * the loaded channel again opens it.
     */
    private val onFavoriteSelect: (FavoriteWithData) -> Unit = {
        if (viewModel.selectedIndex.value == -1) {
            when (it.type) {
                "movie" -> viewModel.loadMovie(it.itemId)
                "series" -> viewModel.loadSeries(it.itemId)
                "live" -> {
                    if (viewModel.channel.value?.id == it.itemId) {
                        // An empty player URL means fullscreen playback in the app. Any other
                        // value names the package that gets the stream.
                        if (mainViewModel.getPlayerUrl().value == "") {
                            mainViewModel.setPlayerState(PlayerState.FULLSCREEN)
                        } else {
                            viewModel.channel.value?.let {
                                // user and server must be set here, or !! throws.
                                val user = mainViewModel.user!!
                                val server = mainViewModel.server!!
                                val intent = it.getStreamUrl(user, server) ?: return@let
                                val activity = requireActivity()
                                activity.tryPlayInPackage(intent, mainViewModel.getPlayerUrl().value)
                            }
                        }
                    } else {
                        viewModel.loadChannel(it.itemId)
                    }
                }
            }
        }
    }

    /**
     * selectedIndex -1 means normal mode. Any other value, including null treated as 0, is the
     * position of the item being moved.
     */
    private var keyInterceptor: (KeyEvent) -> Boolean = {
        // Do nothing if we're not in reorder mode
        if (viewModel.selectedIndex.value != -1) {
            // Only key-up acts, so each press moves the item once.
            if (it.action == KeyEvent.ACTION_UP) {
                val index = viewModel.selectedIndex.value ?: 0
                when (it.keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (index < adapter.size() - 1) {
                            adapter.moveItem(index, index + 1)
                            // moveItem changes the data and notifyItemMoved updates the view. Both
                            // are needed to keep them in step.
                            adapter.notifyItemMoved(index, index + 1)
                            viewModel.selectedIndex.value = index + 1
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // The grid has 5 columns, so UP and DOWN move one row. With 12 items,
                        // index 6 can move to 11, but index 7 stays put.
                        if (index < adapter.size() - 5) {
                            adapter.moveItem(index, index + 5)
                            adapter.notifyItemMoved(index, index + 5)
                            viewModel.selectedIndex.value = index + 5
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (index > 0) {
                            adapter.moveItem(index, index - 1)
                            adapter.notifyItemMoved(index, index - 1)
                            viewModel.selectedIndex.value = index - 1
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Index above 4 means the item is not in the first row.
                        if (index > 4) {
                            adapter.moveItem(index, index - 5)
                            adapter.notifyItemMoved(index, index - 5)
                            viewModel.selectedIndex.value = index - 5
                        }
                    }
                    KeyEvent.KEYCODE_BACK -> {
                        // BACK saves the current adapter order and leaves reorder mode. The key is
                        // consumed, so it does not navigate back.
                        viewModel.updateFavorites(adapter.items)
                        viewModel.selectedIndex.value = -1
                        Toast.makeText(requireContext(), "Order Updated", Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Suppress key events when in reorder mode
            true
        } else {
            // Outside reorder mode, the grid handles keys as usual.
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.apply {
            setOnFocusListener(onFavoriteClick)
            setOnClickListener2(onFavoriteSelect)
            setOnLongClickListener2 {
                // A long press enters reorder mode on the pressed item.
                viewModel.selectedIndex.value = items.indexOf(it)
            }
        }

        with(binding.rvContent) {
            setOnKeyInterceptListener(keyInterceptor)
            // Must match the row step of 5 used by the key interceptor.
            setNumColumns(5)
            adapter = this@FavoritesFragment.adapter
        }

        viewModel.apply {
            favorites.observe(viewLifecycleOwner, ::updateList)
            channel.observe(viewLifecycleOwner, ::onChannelChanged)
            movieResult.observe(viewLifecycleOwner, ::onMovieChanged)
            seriesResult.observe(viewLifecycleOwner, ::onSeriesChanged)
            selectedIndex.observe(viewLifecycleOwner, ::onModeChanged)
            fetchFavorites()
        }
    }

    private fun updateList(favorites: List<FavoriteWithData>) {
        adapter.replaceItems(favorites)
    }

    private fun onChannelChanged(channel: Channel?) {
        channel?.let {
            mainViewModel.playChannel(it)
        }
    }

    private fun onMovieChanged(movieResult: MovieResult?) {
        movieResult?.let {
            showMovieDetails(it)
        }
    }

    private fun onSeriesChanged(seriesResult: SeriesResult?) {
        seriesResult?.let {
            showSeriesDetails(it)
        }
    }

    private fun onModeChanged(index: Int?) {
        // Null counts as reorder mode here, as in the listeners.
        if (index != -1) {
            binding.rvContent.D1(
                false, false
            )
            binding.rvContent.E1(
                false, false
            )
            updateHint()
        } else {
            binding.rvContent.D1(
                true, true
            )
            binding.rvContent.E1(
                true, true
            )
            updateHint()
        }
    }

    private fun updateHint() {
        if (viewModel.selectedIndex.value == -1) {
            detailsView.setLine4("Press and hold CENTER button to reorder any item")
        } else {
            detailsView.clear()
            detailsView.setLine4("Entered Reorder Mode. Use UP/DOWN AND LEFT/RIGHT to move items. Press BACK to save order")
        }
    }
}
