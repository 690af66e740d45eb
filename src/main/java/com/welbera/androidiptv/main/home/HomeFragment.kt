package com.welbera.androidiptv.main.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import app.common.Backdrop
import app.common.repeatOn
import app.common.tryPlayInPackage
import app.details.DetailsViewModel
import app.di2.ViewModelFactory
import app.dialog.NotificationDialogFragment
import app.home.HomeViewModel
import app.main.PlayerState
import model.DayItem
import app.notification.IncomingMessage
import paging.PagingData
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
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class HomeFragment(factory: ViewModelFactory) : BaseFragment(factory) {

    private val adapterLazy = lazy {
        RowAdapter()
    }

    private val viewModelLazy = viewModels<HomeViewModel> { factory }

    private val adapter get() = adapterLazy.value

    override val presenter: HomeViewModel get() = viewModelLazy.value

    override val mediaViewModel: BaseMediaViewModel
        get() = this.presenter

    private fun itemClick(position: Int, item: Any) {
        when (item) {
            is SectionItem -> {
                when (item.type) {
                    "live" -> {
                        presenter.loadChannel(item.id)
                    }
                    "movie" -> {
                        presenter.loadMovie(item.id)
                    }
                    "series" -> {
                        presenter.loadSeries(item.id)
                    }
                    "app" -> {
                        // Cached app info opens at once. On a cache miss it is fetched, and the
                        // user must click again once it arrives.
                        val info = presenter.getAppInfoMap()[item.id] as AppItem?
                        if (info != null) {
                            openApp(info)
                        } else {
                            presenter.loadAppInfo(item)
                        }
                    }
                    "theme" -> {
                        // Works like the app case, using the theme cache.
                        val info = presenter.getThemeInfoMap()[item.id] as AppTheme?
                        if (info != null) {
                            changeTheme(info)
                        } else {
                            presenter.loadThemeInfo(item)
                        }
                    }
                    "notification" -> {
                        // The notification dialog is built from the section's own title and
                        // subtitle, with an empty first field.
                        NotificationDialogFragment.Builder(childFragmentManager)
                            .withNotification(IncomingMessage("", item.title, item.subtitle))
                            .showDialog()
                    }
                }
            }
            is MovieResult -> showMovieInfo(item)
            is ChannelResult -> item.play()
            is SeriesResult -> showSeriesInfo(item)
            is History -> {
                // Only movie and series history entries react; other history types are ignored.
                when (item.type) {
                    "movie" -> presenter.loadMovie(item.id)
                    "series" -> presenter.loadSeries(item.id)
                }
            }
        }
    }

    private fun focusClick(position: Int, item: Any) {
        // Focus drives the details panel and the backdrop. Click in itemClick drives navigation
        // and playback.
        when (item) {
            is SectionItem -> {
                // Clearing the panel and the last query first keeps details from the previously
                // focused item from showing under the new one.
                getDetailsView().clear()
                presenter.lastQuery = null
                presenter.reset()
                // Live sections get no backdrop video; every other type passes its video along.
                viewModel.statusState.value = Backdrop(
                    item.image,
                    when (item.type) {
                        "live" -> null
                        else -> item.video
                    }
                )
                when (item.type) {
                    "movie" -> presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.MOVIE, item.id))
                    "series" -> presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.SERIES, item.id))
                    "app" -> presenter.loadAppInfo(item)
                    "theme" -> presenter.loadThemeInfo(item)
                    "live", "notification" -> {
                        getDetailsView().apply {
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
                getDetailsView().apply {
                    setLine1(item.name)
                    setLine2(null)
                    setLine3(null)
                }
            }
            is SeriesResult -> {
                presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.SERIES, item.id))
            }
            is History -> {
                // Like click handling, only movie and series history entries send details.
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
            setFocusListener(::focusClick)
            setClickListener(::itemClick)
        }
        binding.rows.adapter = adapter
        // The first row, type -1, is given the taller 130sdp height; all other rows get 100sdp.
        presenter.sections.observe(viewLifecycleOwner) { sections ->
            sections.map {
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
        // flatMapLatest drops the previous section's paging stream as soon as a new pair arrives,
        // so only the newest data for each emitted section index is collected.
        presenter.sectionsFlow.flatMapLatest { sectionPair ->
            sectionPair.second.map { sectionPair.first to it }
        }.repeatOn(lifecycleScope, viewLifecycleOwner) { sectionData ->
            withContext(Dispatchers.Main) {
                sectionData.second.let {
                    refreshItem(sectionData.first, it)
                }
                adapter.notifyDataSetChanged()
                // Focus goes to the first row only when it is a DayItem whose id equals the
                // section index just refreshed.
                adapter.currentList.getOrNull(0).let { item ->
                    if (item is DayItem && sectionData.first == item.id) {
                        adapter.dispatchItemFocus(sectionData.first, 0)
                    }
                }
            }
        }
        presenter.movieResultLiveData.observe(viewLifecycleOwner) {
            it?.let { result -> showMovieInfo(result) }
        }
        presenter.seriesResultLiveData.observe(viewLifecycleOwner) {
            it?.let { result -> showSeriesInfo(result) }
        }
        presenter.channelResultLiveData.observe(viewLifecycleOwner) {
            it?.play()
        }
        // A loaded app item both fills the details panel and replaces the backdrop with its image.
        presenter.appItemLiveData.observe(viewLifecycleOwner) {
            if (null != it) {
                presenter.apply {
                    lastQuery = null
                    sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.APP, it))
                }
                viewModel.statusState.value = Backdrop(it.image)
            }
        }
        // Data loads only once per fragment. Recreated views reuse what the presenter already
        // holds.
        if (!isDataLoaded) {
            presenter.loadData()
        }
    }

    /**
     * Plays the channel only when it is already the current one; otherwise the first click just
     * selects it. This lets a first press preview and a second press open playback.
     */
    private fun Channel.play() {
        presenter.getCurrentChannel()?.also { channel ->
            if (channel.id == this.id) {
                // An empty package name means playback stays in the app
                if ("" == viewModel.sortOrderState.value) {
                    viewModel.setPlayerState(PlayerState.FULLSCREEN)
                } else {
                    // The current channel is read again instead of using the receiver. Both match
                    // here because of the id check above.
                    presenter.getCurrentChannel()?.run {
                        // Both user and server must already be set, or this throws; getStreamUrl
                        // takes both.
                        val user: User = viewModel.getUser()!!
                        val server: Server = viewModel.getServer()!!
                        getStreamUrl(user, server)?.let { url ->
                            requireActivity().tryPlayInPackage(url, viewModel.sortOrderState.value)
                        }
                    }
                }
            } else {
                viewModel.selectChannel(this)
                presenter.setCurrentChannel(this)
            }
        } ?: kotlin.run {
            viewModel.selectChannel(this)
            presenter.setCurrentChannel(this)
        }
    }

    /**
     * The position is used both as an adapter position and as a section key. If that row's view
     * holder is not a PosterAdapter, or is not currently bound, no data is submitted and only the
     * outer adapter is redrawn.
     */
    private fun refreshItem(position: Int, pagingData: PagingData<Any>) {
        (adapter.findViewHolder(position) as? PosterAdapter)?.run {
            submitData(lifecycle, pagingData)
            notifyDataSetChanged()
        }
        adapter.notifyDataSetChanged()
    }
}
