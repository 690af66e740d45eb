/*
 * Renders details for whatever item the subclass's presenter publishes, and drives playback and
 * context menus for movies, episodes and series. Subclasses supply presenter and detailsView;
 * onViewCreated subscribes to presenter.infoState, and each update rewrites three text lines, the
 * logo and the backdrop held in a MainViewModel shared with the parent fragment. Playback either
 * navigates to the in-app player or launches an external one through the launcher registered in
 * onCreate, and that player's result comes back to onPlayerResult to update the saved position.
 * Menus tie fixed numeric ids to actions, with player choices listed under ids offset by 100.
 */
package app.details

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.common.Backdrop
import app.common.episodeProgressTag
import app.common.launchPlayer
import app.common.movieFavoriteTag
import app.common.movieProgressTag
import app.common.movieRatingTag
import app.common.seriesFavoriteTag
import app.common.seriesRatingTag
import app.data.converters.DateFormatter
import app.data.converters.ThemeDefaults
import app.dialog.ContextMenuFragment
import app.dialog.ReportStreamDialogFragment
import app.dialog.TrailerPopupFragment
import app.di2.ViewModelFactory
import app.main.MainViewModel
import app.main.PlayerDirections
import app.menu.ContextMenuItem as MenuItem
import app.menu.ContextMenuItem as SortOption
import app.seasons.SeasonsFragment
import com.welbera.androidiptv.views.DetailsView
import com.welbera.dataprovider.models.AppItem
import com.welbera.dataprovider.models.AppTheme
import com.welbera.dataprovider.models.Episode
import com.welbera.dataprovider.models.History
import com.welbera.dataprovider.models.MovieInfo
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.SeriesInfo
import com.welbera.dataprovider.models.SeriesResult
import com.welbera.dataprovider.models.SortOrder2
import episodes.EpisodesFragment
import navigation.Navigation

/**
 * Subclasses provide presenter and detailsView; factory is used only to build the shared
 * MainViewModel below.
 */
abstract class DetailsBaseFragment(val factory: ViewModelFactory) : Fragment() {

    /**
     * The owner lambda is requireParentFragment(), so this instance is shared with the parent and
     * its other children, and backdrop, volume, navigationEvent, user and server all live there.
     * Reading it while the fragment has no parent fragment throws IllegalStateException.
     */
    val viewModel by viewModels<MainViewModel>({ requireParentFragment() }) { factory }

    abstract val presenter: DetailsViewModel
    abstract val detailsView: DetailsView

    /**
     * Assigned in onCreate because registerForActivityResult has to be called before the fragment
     * reaches STARTED. A play call routed to an external player before onCreate would hit an
     * uninitialized lateinit and throw.
     */
    private lateinit var playerLauncher: ActivityResultLauncher<Intent>
    /**
     * Sentinel compared against presenter.selectedSeriesId when a series result returns.
     */
    private val noSeriesId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onPlayerResult(result) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, and a recreated
        // view subscribes again here.
        presenter.infoState.observe(viewLifecycleOwner, ::onDetailsChanged)
    }

    /**
     * Only an OK result that carries an Intent is used; anything else, such as RESULT_CANCELED,
     * leaves stored progress unchanged.
     */
    private fun onPlayerResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        val data = result.data ?: return
        // Some players return the played uri only as the "extra_uri" string extra, so it is copied
        // into data before the path is parsed below (when it is missing too, nothing is updated).
        data.data ?: run {
            data.data = data.getStringExtra("extra_uri")?.let(Uri::parse)
        }
        // The position is looked up first as the Int extra "position", and as the Long extra
        // "extra_position" only if that is missing. When both are missing, -1 is passed on to the
        // presenter as the position.
        var resumePosition = data.getIntExtra("position", -1).toLong()

        if (resumePosition == -1L) {
            resumePosition = data.getLongExtra("extra_position", -1)
        }

        // Update item
        val id = data.data?.pathSegments?.last()?.dropLastWhile { it != '.' }?.dropLast(1)?.toInt() ?: return
        // The first path segment chooses the kind of item, so "/movie/u/p/1234.mkv" updates movie
        // 1234, and any other first segment updates nothing. For "series" the parsed id goes in as
        // the second argument, next to the series id the presenter remembers.
        when (data.data?.pathSegments?.get(0)) {
            "movie" -> presenter.updateMovieStatus(id, resumePosition)
            "series" -> {
                // A series result is applied only once a series id has been selected. With
                // no series id (-1) the result is dropped.
                if (presenter.selectedSeriesId != noSeriesId) {
                    presenter.updateSeriesStatus(presenter.selectedSeriesId, id, resumePosition)
                }
            }
        }
    }

    /**
     * Each known type clears the view before filling it, so nothing from the previous item
     * survives. Null or any other type leaves the view as it was, yet the logo is still set from
     * lastQuery at the end.
     */
    private fun onDetailsChanged(info: Any?) {
        when (info) {
            is MovieInfo -> {
                detailsView.clear()
                // While a search query is set, the title line stays empty after clear, and the
                // query is handed to setLogo instead.
                if (presenter.lastQuery == null) {
                    detailsView.setLine1(info.title)
                }
                // A movie in progress shows watch time, progress tag and date; any other status,
                // including null, shows the date alone.
                val history = when (info.status) {
                    "watching" -> "${
                        DateFormatter.formatWatchTime(info.position)
                    } ${info.movieProgressTag()} ${DateFormatter.formatDate(info)}"
                    else -> DateFormatter.formatDate(info)
                }
                detailsView.setLine2("${info.movieFavoriteTag()} ${info.movieRatingTag()}  $history")
                detailsView.setLine3(info.plot)

                // Preload Backdrop
                viewModel.backdrop.value = Backdrop(info.backdrop)
            }
            is SeriesInfo -> {
                detailsView.clear()
                if (presenter.lastQuery == null) {
                    detailsView.setLine1(info.name)
                }
                detailsView.setLine2("${info.seriesFavoriteTag()} ${info.seriesRatingTag()}    ${info.seasonCount} Seasons")
                detailsView.setLine3(info.plot)

                // Preload Backdrop
                viewModel.backdrop.value = Backdrop(info.backdrop)
            }
            is Episode -> {
                detailsView.clear()
                val history = when (info.status) {
                    "watching" -> "${
                        DateFormatter.formatWatchTime(info.position)
                    } ${info.episodeProgressTag()} ${DateFormatter.formatEpisodeDate(info)}"
                    else -> DateFormatter.formatEpisodeDate(info)
                }
                detailsView.setLine1(info.title)
                detailsView.setLine2("Season ${info.season}, Episode ${info.episodeNum} , $history")
                // Episode plot and cover come from the nested info object, so a missing one gives
                // a null third line and an empty cover string for the backdrop.
                detailsView.setLine3(info.info?.plot)

                // Preload Backdrop
                viewModel.backdrop.value = Backdrop(info.info?.cover.orEmpty())

            }
            is AppItem -> {
                // App items and themes set no backdrop, so the one from the previously shown
                // movie, series or episode stays in the shared view model.
                detailsView.clear()
                detailsView.setLine1(info.name)
                detailsView.setLine2(null)
                detailsView.setLine3(info.description)
            }
            is AppTheme -> { detailsView.clear(); detailsView.setLine1(info.name) }
        }
        detailsView.setLogo(presenter.lastQuery)
    }

    /**
     * History is saved before routing, so it is recorded even when the launch that follows throws.
     * The in-app player is used only when no external movie player package is configured and the
     * caller passed the default player. An explicitly passed playerItem always goes to an external
     * launch.
     */
    fun playMovieItem(item: MovieResult, resume: Boolean = true, playerItem: PlayerItem = ThemeDefaults.defaultPlayer()) {
        presenter.saveHistory(
            History(
                item.id,
                "movie",
                item.name.orEmpty(),
                item.posterUrl.orEmpty(),
                System.currentTimeMillis()
            )
        )

        if (viewModel.moviePlayerItem.packageName.isBlank()
            && playerItem == ThemeDefaults.defaultPlayer()) {
            findNavController().navigate(PlayerDirections.movie(item.id, resume))
        } else {
            // checkNotNull throws IllegalStateException when user or server is missing, after the
            // history entry was already saved.
            val url = item.buildUrl(
                checkNotNull(viewModel.user),
                checkNotNull(viewModel.server)
            )

            if (playerItem == ThemeDefaults.defaultPlayer()) {
                // A null position becomes 0 and a null class name an empty string; the last
                // argument is !resume, which is true for Start Over.
                launchPlayer(
                    playerLauncher,
                    url,
                    viewModel.moviePlayerItem.packageName,
                    viewModel.moviePlayerItem.className ?: "",
                    item.position ?: 0,
                    item.name ?: "",
                    !resume
                )
            } else {
                launchPlayer(
                    playerLauncher,
                    url,
                    playerItem.packageName,
                    playerItem.className ?: "",
                    item.position ?: 0,
                    item.name ?: "",
                    !resume
                )
            }
        }
    }

    /**
     * index must be a valid position in episodes, or building the history entry already throws
     * IndexOutOfBoundsException. The in-app route passes the whole list and the index, while an
     * external player receives only the URL of episodes[index].
     */
    fun playEpisodes(episodes: List<Episode>, index: Int, resume: Boolean = true, playerItem: PlayerItem = ThemeDefaults.defaultPlayer()) {
        presenter.saveHistory(
            History(
                episodes[index].id,
                "series",
                episodes[index].title,
                episodes[index].info?.cover.orEmpty(),
                System.currentTimeMillis()
            )
        )

        // This is the same routing rule as for movies, but it checks seriesPlayerItem, and it tests
        // isEmpty rather than isBlank, so a whitespace-only value here counts as configured.
        if (viewModel.seriesPlayerItem.packageName.isEmpty()
            && playerItem == ThemeDefaults.defaultPlayer()) {
            findNavController().navigate(PlayerDirections.episodes(episodes.toTypedArray(), index, resume))
        } else {
            val url = episodes[index].buildEpisodeUrl(
                checkNotNull(viewModel.user),
                checkNotNull(viewModel.server))

            if (playerItem == ThemeDefaults.defaultPlayer()) {
                // Unlike the movie path, position and title are passed without null fallbacks.
                launchPlayer(playerLauncher, url,
                    viewModel.seriesPlayerItem.packageName,
                    viewModel.seriesPlayerItem.className ?: "",
                    episodes[index].position,
                    episodes[index].title,
                    !resume
                )
            } else {
                launchPlayer(playerLauncher, url,
                    playerItem.packageName,
                    playerItem.className ?: "",
                    episodes[index].position,
                    episodes[index].title,
                    !resume
                )

            }
        }
    }

    /**
     * The listener captures the list and the index, so every choice in this menu plays from that
     * episode.
     */
    fun showEpisodeMenu(episodes: List<Episode>, index: Int) {
        val menuFragment = ContextMenuFragment()
        val episode = episodes[index]

        menuFragment.title = episode.title
        // Ids 1 and 2 play with and without resume, and any other id is looked up as a player. For
        // example, a click on 103 matches the player item with id 3. An id with no match only
        // dismisses the menu.
        menuFragment.menuClickListener = {
            when(it.id) {
                1 -> {  // Continue Watching
                    playEpisodes(episodes, index, true)
                }
                2 -> {  // Start Over
                    playEpisodes(episodes, index, false)
                }
                else -> {
                    // Player item ids are offset by 100
                    presenter.playerItems.firstOrNull { item ->
                        it.id == item.id + 100
                    }?.let { item ->
                        playEpisodes(episodes, index, true, item)
                    }
                }
            }
            menuFragment.dismiss()
        }

        val actions = mutableListOf<MenuItem>()
        // Only an episode in progress offers resuming. Otherwise "Play" reuses id 2, so it starts
        // from the beginning with resume false.
        if (episode.status == "watching") {
            actions.add(MenuItem(1, "Continue Watching"))
            actions.add(MenuItem(2, "Start Over"))
        } else {
            actions.add(MenuItem(2, "Play"))
        }

        // The offset of 100 keeps player ids clear of the fixed action ids below 100. It only
        // works while every player item id is at least 0.
        actions.add(MenuItem(
            3,
            "Open With",
            presenter.playerItems.map { item ->
                MenuItem(item.id + 100, title = item.name)
            }.toList()
        ))

        // The menu is shown on childFragmentManager, so it belongs to this fragment, and the
        // listener dismisses it after handling any id.
        menuFragment.submitItems(actions.toList())
        menuFragment.show(childFragmentManager, null)
    }

    /**
     * Movie menu ids: 1 and 2 play, 3 and 4 toggle the favorite, 5 holds the player list, 8 holds
     * sort options 9 to 12, 13 reports and 14 plays the trailer. Sort entries appear only when
     * showSortOrder is true, and they write presenter.sortOrderState.
     */
    fun showMovieMenu(movie: MovieResult, showSortOrder: Boolean = false) {
        val menuFragment = ContextMenuFragment()

        menuFragment.title = movie.name ?: ""
        menuFragment.menuClickListener = {
            when(it.id) {
                1 -> {  // Continue Watching
                    playMovieItem(movie, true)
                }
                2 -> {  // Start Over
                    playMovieItem(movie, false)
                }
                3 -> {  // Add to Favorite
                    presenter.addFavorite("movie", movie.id)
                }
                4 -> {  // Remove Favorite
                    presenter.removeFavorite("movie", movie.id)
                }
                9 -> {
                    presenter.sortOrderState.value = SortOrder2.DEFAULT
                }
                10 -> {
                    presenter.sortOrderState.value = SortOrder2.A_TO_Z
                }
                11 -> {
                    presenter.sortOrderState.value = SortOrder2.Z_TO_A
                }
                12 -> {
                    presenter.sortOrderState.value = SortOrder2.DATE_ADDED
                }
                13 -> {
                    ReportStreamDialogFragment.Builder(childFragmentManager)
                            .withReportMessage(movie.name ?: "Report Movie")
                            .withReportListener { message ->
                                presenter.report(movie.id, "Movies", message)
                                // The toast is raised in the report dialog's listener, straight
                                // after presenter.report is called.
                                Toast.makeText(requireContext(), "Reported successfully", Toast.LENGTH_SHORT).show()
                            }
                            .show()
                }
                14 -> {
                    // The menu is dismissed before the coroutine starts. launchWhenStarted defers
                    // the trailer lookup until the fragment is at least STARTED, and a null
                    // trailer shows nothing and leaves the volume alone.
                    menuFragment.dismiss()
                    lifecycleScope.launchWhenStarted {
                        presenter.getMovieTrailer(movie.id)?.let {
                                // The volume is muted to 0 only when a trailer is shown, and
                                // restored to 100 through the popup's close callback.
                                TrailerPopupFragment(it) { viewModel.volume.value = 100.toFloat() }
                                    .show(childFragmentManager, null)
                                viewModel.volume.value = 0.toFloat()
                        }
                    }
                }
                else -> {
                    // Player item ids are offset by 100
                    presenter.playerItems.firstOrNull { item ->
                        it.id == item.id + 100
                    }?.let { item ->
                        playMovieItem(movie, true, item)
                    }
                }
            }
            menuFragment.dismiss()
        }

        val actions = mutableListOf<MenuItem>()

        // Entries go into the list in this order, with Watch Trailer first and Report last.
        actions.add(MenuItem(14, "Watch Trailer"))

        if (movie.status == "watching") {
            actions.add(MenuItem(1, "Continue Watching"))
            actions.add(MenuItem(2, "Start Over"))
        } else {
            actions.add(MenuItem(2, "Play"))
        }

        // Open With uses id 5 here because 3 is taken by Add to Favorite. Its sub-items carry
        // player ids plus 100, which the else branch above matches.
        actions.add(MenuItem(
            5,
            "Open With",
            presenter.playerItems.map {  item ->
                MenuItem(item.id + 100, title = item.name)
            }.toList()
        ))

        // Exactly one of the two favorite actions is offered, chosen by movie.isFavorite.
        if (!movie.isFavorite) {
            actions.add(MenuItem(3, "Add to Favorite"))
        } else {
            actions.add(MenuItem(4, "Remove Favorite"))
        }

        if (showSortOrder) {
            // Id 8 has no branch in the listener; only the sub-item ids 9 to 12 change the sort
            // order.
            actions.add(MenuItem(
                id = 8,
                title = "Sort Order",
                subItems = listOf(
                    SortOption(9, "Default"),
                    SortOption(10, "A To Z"),
                    SortOption(11, "Z To A"),
                    SortOption(12, "Date Added")
                )
            ))
        }
        actions.add(MenuItem(13, "Report"))


        menuFragment.submitItems(actions.toList())
        menuFragment.show(childFragmentManager, null)
    }

    /**
     * Series menu ids differ from the movie menu: 1 opens seasons, and 2 and 3 toggle the
     * favorite, while 13 and 14 keep the same meaning. There is no play or Open With entry.
     */
    fun showSeriesMenu(series: SeriesResult, showSortOrder: Boolean = false) {
        val menuFragment = ContextMenuFragment()

        menuFragment.title = series.name ?: ""
        menuFragment.menuClickListener = {
            when(it.id) {
                1 -> {  // Seasons and Episodes
                    navigateToSeries(series.id)
                }
                2 -> {  // Add to Favorite
                    presenter.addFavorite("series", series.id)
                }
                3 -> {  // Remove Favorite
                    presenter.removeFavorite("series", series.id)
                }
                9 -> {
                    presenter.sortOrderState.value = SortOrder2.DEFAULT
                }
                10 -> {
                    presenter.sortOrderState.value = SortOrder2.A_TO_Z
                }
                11 -> {
                    presenter.sortOrderState.value = SortOrder2.Z_TO_A
                }
                12 -> {
                    presenter.sortOrderState.value = SortOrder2.DATE_ADDED
                }
                13 -> {
                    ReportStreamDialogFragment.Builder(childFragmentManager)
                        .withReportMessage(series.name ?: "Report Series")
                        .withReportListener { message ->
                            presenter.report(series.id, "Series", message)
                            Toast.makeText(requireContext(), "Reported successfully", Toast.LENGTH_SHORT).show()
                        }
                        .show()

                }
                14 -> {
                    // The menu is dismissed first. Unlike the movie menu, the trailer comes
                    // straight from series.trailer, so no coroutine is involved.
                    menuFragment.dismiss()
                    // A series with no trailer opens no popup and leaves the volume as it is.
                    series.trailer?.let {
                            TrailerPopupFragment(it) { viewModel.volume.value = 100.toFloat() }
                                .show(childFragmentManager, null)
                            viewModel.volume.value = 0.toFloat()
                    }
                }
            }
            menuFragment.dismiss()
        }

        val actions = mutableListOf<MenuItem>()
        actions.add(MenuItem(14, "Watch Trailer"))
        // Seasons & Episodes comes right after the trailer entry and is listed whatever the
        // series' favorite state.
        actions.add(MenuItem(1, "Seasons & Episodes"))

        if (!series.isFavorite) {
            actions.add(MenuItem(2, "Add to Favorite"))
        } else {
            actions.add(MenuItem(3, "Remove Favorite"))
        }

        if (showSortOrder) {
            actions.add(MenuItem(
                id = 8,
                title = "Sort Order",
                subItems = listOf(
                    SortOption(9, "Default"),
                    SortOption(10, "A To Z"),
                    SortOption(11, "Z To A"),
                    SortOption(12, "Date Added")
                )
            ))
        }

        actions.add(MenuItem(13, "Report"))


        menuFragment.submitItems(actions.toList())
        menuFragment.show(childFragmentManager, null)
    }

    /**
     * Opening a series does not navigate here. It sets a Navigation value on the shared view model
     * that pairs SeasonsFragment, given the id under "series", with EpisodesFragment, which gets
     * no arguments.
     */
    protected fun navigateToSeries(seriesId: Int) {
        viewModel.navigationEvent.value = Navigation(
                SeasonsFragment::class.java to bundleOf("series" to seriesId),
                EpisodesFragment::class.java to null,
                true
        )
    }
}
