/*
 * Shows the favorites in a five-column grid and turns focus, click and key events into calls on
 * FavoritesViewModel. Its reorderIndex sets the mode. At -1, focus and clicks load details or play
 * content. Any other value is the position of an item being moved with the D-pad. Results come
 * back through the LiveData observers set up in onViewCreated, which show menus, start a channel,
 * refill the adapter or switch focus handling and the hint.
 */
package app.main.favorites

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import app.common.tryPlayInPackage
import app.common.viewBinding
import app.binding.FragmentGridBinding
import com.welbera.androidiptv.views.DetailsView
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

    /**
     * The view model comes from the factory passed to the constructor; getMediaViewModel returns
     * this same instance typed as the details base view model.
     */
    override val presenter: FavoritesViewModel by viewModels { factory }
    fun getMediaViewModel(): BaseMediaViewModel = presenter

    private val binding by viewBinding(FragmentGridBinding::bind)

    override val detailsView: DetailsView get() = binding.details

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGridBinding.inflate(inflater, container, false).root

    /**
     * Registered as the focus listener, so this runs when an item gains focus. It is ignored
     * unless reorderIndex is -1, which marks normal mode.
     */
    private val onFavoriteFocus: (FavoriteWithData) -> Unit = {
        if (presenter.reorderIndex.value == -1) {
            // Only the movie, series and live types are handled; any other type is ignored.
            when (it.type) {
                "movie" -> {
                    presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.MOVIE, it.itemId))
                }
                "series" -> {
                    presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.SERIES, it.itemId))
                }
                "live" -> {
                    // A live item sends no info request; instead the details panel is emptied and
                    // currentChannel is set to null.
                    detailsView.clear()
                    viewModel.currentChannel.value = null
                }
            }
        }
    }

    /**
     * Runs on click, again only in normal mode; movie and series items are loaded and then shown
     * by the movieResult and seriesResult observers.
     */
    private val onFavoriteSelect: (FavoriteWithData) -> Unit = {
        if (presenter.reorderIndex.value == -1) {
            when (it.type) {
                "movie" -> presenter.loadMovie(it.itemId)
                "series" -> presenter.loadSeries(it.itemId)
                "live" -> {
                    // A click on the channel that is already loaded plays it. A click on a
                    // different channel loads it, and onChannelChanged then passes it to
                    // playChannel.
                    if (presenter.channel.value?.id == it.itemId) {
                        // An empty player package means fullscreen playback in the app. Any other
                        // value names the package that gets the stream.
                        if (viewModel.livePlayerItem.packageName == "") {
                            viewModel.setPlayerState(PlayerState.FULLSCREEN)
                        } else {
                            presenter.channel.value?.let {
                                // Requires user and server to be set on the shared view model; a
                                // null here throws.
                                val user = viewModel.user!!
                                val server = viewModel.server!!
                                // If no stream URL can be built, the block ends and nothing is
                                // played.
                                val intent = it.getStreamUrl(user, server) ?: return@let
                                val activity = requireActivity()
                                activity.tryPlayInPackage(intent, viewModel.livePlayerItem.packageName)
                            }
                        }
                    } else {
                        presenter.loadChannel(it.itemId)
                    }
                }
            }
        }
    }

    /**
     * reorderIndex -1 means normal mode. Any other value, including null treated as 0, is the
     * position of the item being moved.
     */
    private var keyInterceptor: (KeyEvent) -> Boolean = {
        // Do nothing if we're not in reorder mode
        if (presenter.reorderIndex.value != -1) {
            if (it.action == KeyEvent.ACTION_UP) {
                // Moves act only on key release, though key-down events are still consumed below.
                val index = presenter.reorderIndex.value ?: 0
                when (it.keyCode) {
                    // Right and left shift the item one cell; down and up shift it five, one row
                    // of the grid. Each move updates the adapter data, notifies the grid and
                    // stores the new position.
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (index < adapter.itemCount - 1) {
                            adapter.moveItem(index, index + 1)
                            adapter.notifyItemMoved(index, index + 1)
                            presenter.reorderIndex.value = index + 1
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Down needs a full row below: with 12 items, index 6 moves to 11, while
                        // index 7 stays because 12 would be past the end.
                        if (index < adapter.itemCount - 5) {
                            adapter.moveItem(index, index + 5)
                            adapter.notifyItemMoved(index, index + 5)
                            presenter.reorderIndex.value = index + 5
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (index > 0) {
                            adapter.moveItem(index, index - 1)
                            adapter.notifyItemMoved(index, index - 1)
                            presenter.reorderIndex.value = index - 1
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Up needs a full row above, so index 5 moves to 0 and indices 0 to 4
                        // stay.
                        if (index > 4) {
                            adapter.moveItem(index, index - 5)
                            adapter.notifyItemMoved(index, index - 5)
                            presenter.reorderIndex.value = index - 5
                        }
                    }
                    KeyEvent.KEYCODE_BACK -> {
                        // Back saves the adapter's current order through updateFavorites and sets
                        // the index to -1. That makes onModeChanged restore focus search and the
                        // normal hint.
                        presenter.updateFavorites(adapter.Items)
                        presenter.reorderIndex.value = -1
                        Toast.makeText(requireContext(), "Order Updated", Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Suppress key events when in reorder mode
            true
        } else {
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.apply {
            setOnFocusListener(onFavoriteFocus)
            setOnClickListener2(onFavoriteSelect)
            // A long click enters reorder mode at the item's position; if the item isn't in Items,
            // indexOf gives -1 and the mode stays normal.
            setOnLongClickListener2 {
                presenter.reorderIndex.value = Items.indexOf(it)
            }
        }

        with(binding.rvContent) {
            setOnKeyInterceptListener(keyInterceptor)
            // Five columns match the row step of five used by the up and down keys.
            setNumColumns(5)
            adapter = this@FavoritesFragment.adapter
        }

        presenter.apply {
            favorites.observe(viewLifecycleOwner, ::updateList)
            channel.observe(viewLifecycleOwner, ::onChannelChanged)
            movieResult.observe(viewLifecycleOwner, ::onMovieChanged)
            seriesResult.observe(viewLifecycleOwner, ::onSeriesChanged)
            reorderIndex.observe(viewLifecycleOwner, ::onModeChanged)
            // Loading starts only after all observers are registered; the favorites observer then
            // fills the adapter.
            fetchFavorites()
        }
    }

    private fun updateList(favorites: List<FavoriteWithData>?) {
        adapter.replaceItems(favorites.orEmpty())
    }

    private fun onChannelChanged(channel: Channel?) {
        // Null values are ignored; each non-null channel starts playback through the shared view
        // model.
        channel?.let {
            viewModel.playChannel(it)
        }
    }

    private fun onMovieChanged(movieResult: MovieResult?) {
        movieResult?.let {
            showMovieMenu(it)
        }
    }

    private fun onSeriesChanged(seriesResult: SeriesResult?) {
        seriesResult?.let {
            showSeriesMenu(it)
        }
    }

    private fun onModeChanged(index: Int?) {
        // Null counts as reorder mode here, matching the key interceptor's null-as-0 rule.
        if (index != -1) {
            // Leanback 1.0 keeps its focus-out switches in its hidden layout manager; with focus
            // search off the grid keeps focus (the key interceptor moves the item).
            binding.rvContent.isFocusSearchDisabled = true
            updateHint()
        } else {
            binding.rvContent.isFocusSearchDisabled = false
            updateHint()
        }
    }

    private fun updateHint() {
        // Sets line four of the details panel to the hint for the current mode; in reorder mode
        // the panel is cleared first.
        if (presenter.reorderIndex.value == -1) {
            detailsView.setLine4("Press and hold CENTER button to reorder any item")
        } else {
            detailsView.clear()
            detailsView.setLine4("Entered Reorder Mode. Use UP/DOWN AND LEFT/RIGHT to move items. Press BACK to save order")
        }
    }
}
