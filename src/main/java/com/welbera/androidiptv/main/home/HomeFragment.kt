/*
 * Builds the home screen as a list of rows, one for each section, and fills each row with paged
 * items. The section list comes from the view model's sections LiveData and goes into the outer
 * RowAdapter. Each row's pages come through sectionsFlow, tagged with the section id, and go into
 * that row's PosterAdapter. Focusing an item updates the backdrop and the details panel or asks
 * the view model for info, and clicking an item opens, loads or plays it. The view model's result
 * LiveData then open menus, start playback or show app details, and the backdrop and player state
 * go through the shared viewModel.
 */
package com.welbera.androidiptv.main.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import app.common.Backdrop
import app.common.repeatOn
import app.theme2.createThemePreviewDialog
import app.common.viewBinding
import app.binding.FragmentHomeBinding
import app.main.apps.openApp
import app.common.tryPlayInPackage
import app.details.DetailsViewModel
import app.di2.ViewModelFactory
import app.dialog.NotificationDialogFragment
import app.home.HomeViewModel
import app.main.PlayerState
import app.models.DayItem
import app.notification.IncomingMessage
import androidx.paging.PagingData
import app.ui.home.PosterAdapter
import app.ui.home.RowAdapter
import com.welbera.androidiptv.views.DetailsView
import com.welbera.dataprovider.models.AppItem
import com.welbera.dataprovider.models.AppTheme
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.History
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.SectionItem
import com.welbera.dataprovider.models.SeriesResult
import com.welbera.dataprovider.models.Server
import com.welbera.dataprovider.models.User
import com.wsmediaq.qd.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * flatMapMerge, used in onViewCreated, is a preview flow API and needs this opt-in.
 */
@OptIn(kotlinx.coroutines.FlowPreview::class)
class HomeFragment(factory: ViewModelFactory) : BaseFragment(factory) {

    /**
     * The adapter is a field of the fragment, not of its view, so a recreated view reattaches the
     * same RowAdapter with its rows and listeners.
     */
    private val adapterLazy = lazy {
        RowAdapter()
    }

    /**
     * Scoped to this fragment and built by the injected factory, so it keeps the loaded sections
     * across view recreation.
     */
    private val viewModelLazy = viewModels<HomeViewModel> { factory }

    private val adapter get() = adapterLazy.value

    /**
     * Overrides the base fragment's presenter with the HomeViewModel, so the base details logic
     * and this screen work on one instance.
     */
    override val presenter: HomeViewModel get() = viewModelLazy.value

    private val binding by viewBinding(FragmentHomeBinding::bind)

    override val detailsView: DetailsView get() = binding.details

    /**
     * Returns that same HomeViewModel typed as the details view model, so callers need no
     * HomeViewModel type.
     */
    val mediaViewModel: BaseMediaViewModel
        get() = this.presenter

    /** The sections are loaded once; a recreated view gets them again from the view model. */
    private val isDataLoaded get() = presenter.sections.value != null

    /**
     * The view is inflated without attaching it to the container, and the binding delegate later
     * binds to this root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentHomeBinding.inflate(inflater, container, false).root

    /**
     * Dispatches on the runtime type of the clicked item, and on its type string for section and
     * history items; any unmatched type does nothing.
     */
    private fun itemClick(position: Int, item: Any) {
        when (item) {
            is SectionItem -> {
                // A section item names its film, series, channel, app or theme by itemId; its own
                // id only numbers the entry in its section.
                when (item.type) {
                    "live" -> {
                        presenter.loadChannel(item.itemId)
                    }
                    "movie" -> {
                        presenter.loadMovie(item.itemId)
                    }
                    "series" -> {
                        presenter.loadSeries(item.itemId)
                    }
                    "app" -> {
                        // An app whose info is already cached opens at once; otherwise the click
                        // only asks the view model to load the info.
                        val info = presenter.appInfoMap[item.itemId]
                        if (info != null) {
                            openApp(info)
                        } else {
                            presenter.loadAppInfo(item)
                        }
                    }
                    "theme" -> {
                        val info = presenter.themeInfoMap[item.itemId]
                        if (info != null) {
                            changeTheme(info)
                        } else {
                            presenter.loadThemeInfo(item)
                        }
                    }
                    "notification" -> {
                        // The notification dialog is built from the section item's title and
                        // subtitle, with an empty first field.
                        NotificationDialogFragment.Builder(childFragmentManager)
                            .withNotification(IncomingMessage("", item.title, item.subtitle))
                            .showDialog()
                    }
                }
            }
            is MovieResult -> showMovieMenu(item)
            is ChannelResult -> item.play()
            is SeriesResult -> showSeriesMenu(item)
            is History -> {
                // History entries use their own id; types other than movie and series are ignored.
                when (item.type) {
                    "movie" -> presenter.loadMovie(item.id)
                    "series" -> presenter.loadSeries(item.id)
                }
            }
        }
    }

    /**
     * Focus moves the backdrop and details panel to the focused item; movies and series fill the
     * panel later, once the info answers to sendInfo arrive.
     */
    private fun itemFocus(position: Int, item: Any) {
        when (item) {
            is SectionItem -> {
                detailsView.clear()
                // The old query and details state are cleared before the new item's info is
                // requested, so an earlier item's answer does not carry over.
                presenter.lastQuery = null
                presenter.reset()
                // Live channels get a backdrop image with no video; other section types also pass
                // their preview video.
                viewModel.backdrop.value = Backdrop(
                    item.image,
                    when (item.type) {
                        "live" -> null
                        else -> item.video
                    }
                )
                when (item.type) {
                    "movie" -> presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.MOVIE, item.itemId))
                    "series" -> presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.SERIES, item.itemId))
                    "app" -> presenter.loadAppInfo(item)
                    "theme" -> presenter.loadThemeInfo(item)
                    "live", "notification" -> {
                        detailsView.apply {
                            setLine1(item.title)
                            setLine2(null)
                            setLine3(item.subtitle)
                        }
                    }
                }
            }
            is MovieResult -> {
                presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.MOVIE, item.id))
            }
            is ChannelResult -> {
                detailsView.apply {
                    setLine1(item.name)
                    setLine2(null)
                    setLine3(null)
                }
            }
            is SeriesResult -> {
                presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.SERIES, item.id))
            }
            is History -> {
                when (item.type) {
                    "movie" -> {
                        presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.MOVIE, item.id))
                    }
                    "series" -> {
                        presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.SERIES, item.id))
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.apply {
            // The listeners are set before the adapter is attached, so the first bound rows
            // already report focus and clicks.
            focusListener = ::itemFocus
            clickListener = ::itemClick
        }
        binding.rows.adapter = adapter
        presenter.sections.observe(viewLifecycleOwner) { sections ->
            sections.map {
                // Rows of type -1 get the taller _130sdp height and all other rows get _100sdp;
                // the copies leave the view model's section objects unchanged.
                it.copy(
                    rowHeight = when (it.type) {
                        -1 -> resources.getDimensionPixelOffset(R.dimen._130sdp)
                        else -> resources.getDimensionPixelOffset(R.dimen._100sdp)
                    }
                )
            }.also {
                adapter.submitList(it)
            }
        }
        // Every section's paging stream is collected side by side, so a new section does not
        // cancel the rows that came before it.
        presenter.sectionsFlow.flatMapMerge(Int.MAX_VALUE) { sectionPair ->
            sectionPair.second.map { sectionPair.first to it }
        }.repeatOn(lifecycleScope, viewLifecycleOwner) { sectionData ->
            withContext(Dispatchers.Main) {
                sectionData.second.let {
                    refreshItem(sectionData.first, it)
                }
                adapter.notifyDataSetChanged()
                // When the first row is a DayItem and this page belongs to it, focus goes to its
                // first item, so the screen opens with that row focused.
                adapter.currentList.getOrNull(0).let { item ->
                    if (item is DayItem && sectionData.first == item.id) {
                        adapter.dispatchItemFocus(sectionData.first, 0)
                    }
                }
            }
        }
        // Results that loadMovie, loadSeries and loadChannel post come back here; null values are
        // skipped.
        presenter.movieResultLiveData.observe(viewLifecycleOwner) {
            it?.let { result -> showMovieMenu(result) }
        }
        presenter.seriesResultLiveData.observe(viewLifecycleOwner) {
            it?.let { result -> showSeriesMenu(result) }
        }
        presenter.channelResultLiveData.observe(viewLifecycleOwner) {
            it?.play()
        }
        presenter.appItemLiveData.observe(viewLifecycleOwner) {
            if (null != it) {
                // Mirrors itemFocus: the old query is cleared before the app's details are
                // requested, and the backdrop shows only the app image.
                presenter.apply {
                    lastQuery = null
                    sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.APP, it))
                }
                viewModel.backdrop.value = Backdrop(it.image)
            }
        }
        // Data loads only when the view model holds no sections yet, so a recreated view reuses
        // the earlier load.
        if (!isDataLoaded) {
            presenter.loadData()
        }
    }

    /** Previews the theme; installing it makes it the selected theme and recreates the screen with it, as the themes screen does. */
    private fun changeTheme(theme: AppTheme) {
        createThemePreviewDialog(theme) {
            setManifestListener { manifest ->
                presenter.selectTheme(manifest)
                dismiss()
                requireActivity().recreate()
            }
            // Closing the preview this way selects nothing and does not recreate the activity.
            setDismissListener { it.dismiss() }
        }.show(childFragmentManager, "theme")
    }

    /**
     * A second click on the playing channel moves playback on: with channel 5 current, clicking 5
     * again goes fullscreen or hands off to the external player, while clicking 7 starts 7 and
     * makes it current.
     */
    private fun Channel.play() {
        presenter.currentChannel?.also { channel ->
            if (channel.id == this.id) {
                // An empty package name means playback stays in the app
                if ("" == viewModel.livePlayerItem.packageName) {
                    viewModel.setPlayerState(PlayerState.FULLSCREEN)
                } else {
                    // The stream URL needs the user and server from the shared viewModel; if
                    // getStreamUrl returns null, nothing is launched.
                    presenter.currentChannel?.run {
                        val user: User = viewModel.user!!
                        val server: Server = viewModel.server!!
                        getStreamUrl(user, server)?.let { url ->
                            requireActivity().tryPlayInPackage(url, viewModel.livePlayerItem.packageName)
                        }
                    }
                }
            } else {
                viewModel.playChannel(this)
                presenter.currentChannel = this
            }
        } ?: kotlin.run {
            viewModel.playChannel(this)
            presenter.currentChannel = this
        }
    }

    /**
     * The section id is the key of that row's child adapter, which gets the page data whether or
     * not the row is on screen; the outer adapter is then redrawn.
     */
    @Suppress("UNCHECKED_CAST")
    private fun refreshItem(position: Int, pagingData: PagingData<out Any>) {
        (adapter.getAdapterFor(position) as? PosterAdapter)?.run {
            // The pages are bound to the fragment's lifecycle; the cast is needed because the flow
            // yields PagingData<out Any> and the poster adapter takes PagingData<Any>.
            submitData(lifecycle, pagingData as PagingData<Any>)
            notifyDataSetChanged()
        }
        adapter.notifyDataSetChanged()
    }
}
