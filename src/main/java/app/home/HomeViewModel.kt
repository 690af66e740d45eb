/*
 * Backs the home screen. loadData fetches the section list and publishes its active sections as
 * DayItem rows on sections, then emits one paged item flow per section on sectionsFlow. Each
 * section is either served by a dedicated repository (movies, series, history, live channels) or
 * by its own item list. The other loaders each fetch one movie, series, channel, app or theme in
 * viewModelScope and push the result to a LiveEvent or to the base class's sendInfo. App and theme
 * results are also kept in maps keyed by item id.
 */
package app.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.details.DetailsViewModel as BaseMediaViewModel
import app.common.AppSettings
import app.common.LiveEvent
import app.data.converters.Resource
import app.models.DayItem
import app.repository.AppRepository
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.SeriesRepository
import app.repository.WatchStatusRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import com.welbera.dataprovider.models.AppItem
import com.welbera.dataprovider.models.AppTheme
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.Section
import com.welbera.dataprovider.models.SectionItem
import com.welbera.dataprovider.models.SeriesResult
import com.welbera.dataprovider.models.SortOrder2
import com.welbera.dataprovider.models.ThemeManifest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * The handler is only passed to the base class; the launches in this class use plain
 * viewModelScope.launch without it.
 */
class HomeViewModel(
    private val repository: AppRepository,
    remoteRepository: RemoteRepository,
    private val movieRepository: MovieRepository,
    favoriteRepository: FavoriteRepository,
    private val seriesRepository: SeriesRepository,
    private val channelRepository: ChannelRepository,
    private val historyRepository: HistoryRepository,
    watchStatusRepository: WatchStatusRepository,
    handler: CoroutineExceptionHandler,
    private val appSettings: AppSettings
) : BaseMediaViewModel(remoteRepository, favoriteRepository, handler, watchStatusRepository, historyRepository, appSettings) {

    private val appItemsLiveData = MutableLiveData<List<AppItem>>()
    /**
     * These three events take whatever the repository returns, with no status check, unlike the
     * app and theme loaders.
     */
    val movieResultLiveData = LiveEvent<MovieResult>()
    val channelResultLiveData = LiveEvent<ChannelResult>()
    val seriesResultLiveData = LiveEvent<SeriesResult>()
    /**
     * Set only by loadAppInfo, and only after a successful, non-null fetch.
     */
    val appItemLiveData = LiveEvent<AppItem>()
    private val appThemeLiveData = LiveEvent<AppTheme>()
    /**
     * Replaced as a whole list on each successful loadSections; holds only sections whose active
     * flag is 1.
     */
    private val sectionsLiveData = MutableLiveData<List<DayItem>>()
    /**
     * Each pair is a section id and that section's paged item flow. The same id may come through
     * again on another loadData call. All pairs are replayed, so a screen that starts collecting
     * late (or again, after its view is recreated) still gets every section.
     */
    val sectionsFlow = MutableSharedFlow<Pair<Int, Flow<PagingData<out Any>>>>(replay = Int.MAX_VALUE)
    /**
     * Filled by loadAppInfo and loadThemeInfo; a repeated item id overwrites its entry. Writes
     * happen in viewModelScope coroutines, which run on the main thread.
     */
    val appInfoMap = HashMap<Int, AppItem>()
    val themeInfoMap = HashMap<Int, AppTheme>()
    var currentChannel: Channel? = null
    val sections: LiveData<List<DayItem>> get() = sectionsLiveData


    /**
     * A failed or empty fetch posts nothing, so observers of appItemLiveData only ever see real
     * items.
     */
    fun loadAppInfo(item: SectionItem) {
        viewModelScope.launch {
            val appInfo = repository.appInfo(item.itemId)
            if(appInfo.status == Resource.Status.SUCCESS && appInfo.data != null) {
                appItemLiveData.value = appInfo.data!!
                appInfoMap[item.itemId] = appInfo.data!!
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread, with no coroutine.
     */
    fun selectTheme(theme: ThemeManifest) = appSettings.setSelectedTheme(theme)

    fun loadChannel(id: Int) {
        viewModelScope.launch {
            channelResultLiveData.value = channelRepository.channelWithId(id)
        }
    }

    /**
     * Each call runs both passes of loadSections again. Because sectionsFlow replays everything,
     * the new pairs are added after the old ones, so a collector should keep the latest flow per
     * section id.
     */
    fun loadData() {
        viewModelScope.launch {
            loadSections()
        }
    }

    fun loadMovie(id: Int) {
        viewModelScope.launch {
            movieResultLiveData.value = movieRepository.getMovie(id)
        }
    }

    fun loadSeries(id: Int) {
        viewModelScope.launch {
            seriesResultLiveData.value = seriesRepository.getSeriesById(id)
        }
    }

    /**
     * The value is cached before it is sent, so whatever handles the THEME info can already find
     * it in themeInfoMap.
     */
    fun loadThemeInfo(item: SectionItem) {
        viewModelScope.launch {
            val themeInfo = repository.themeInfo(item.itemId)
            if(themeInfo.status == Resource.Status.SUCCESS && themeInfo.data != null) {
                themeInfoMap[item.itemId] = themeInfo.data!!
                sendInfo(BaseMediaViewModel.InfoData(BaseMediaViewModel.ContentType.THEME, themeInfo.data!!))
            }
        }
    }

    /**
     * Used only for sections with no predefined kind handled below.
     */
    private suspend fun loadSectionItems(sectionId: Int): Resource<List<SectionItem>> {
        return repository.sectionItems(sectionId)
    }

    /**
     * A non-SUCCESS result returns before anything is touched, leaving the previous rows and flows
     * as they were. A SUCCESS with null data posts an empty list and emits nothing.
     */
    private suspend fun loadSections() {
        val sections = repository.sections()
        if (sections.status != Resource.Status.SUCCESS) {
            return
        }

        val sectionList = ArrayList<DayItem>()
        sections.data?.forEach {
            // For example, a MOVIE_CATEGORY section gets -1, while a LIVE_CATEGORY or plain
            // section gets 0.
            val dayType = when (it.predefined) {
                Section.Predefined.RECENT_MOVIES -> -1
                Section.Predefined.SERIES_CATEGORY -> -1
                Section.Predefined.MOVIE_CATEGORY -> -1
                Section.Predefined.RECENTLY_WATCHED -> -1
                Section.Predefined.RECENT_SHOWS -> -1
                else -> 0
            }
            // Only this pass checks active; the flow pass below emits for every section, inactive
            // ones included.
            if (it.active == 1) {
                sectionList.add(DayItem(it.id, it.name, dayType))
            }

        }
        sectionsLiveData.value = sectionList

        // Sections go out one at a time on a SharedFlow that replays them all, so a collector that
        // starts after a section was emitted still receives that section's flow.
        sections.data?.forEach {
            // With a replay of Int.MAX_VALUE the shared flow's buffer never fills, so each emit
            // here returns without waiting for collectors.
            when (it.predefined) {
                Section.Predefined.RECENT_MOVIES -> {
                    // Loaded once into a single static PagingData, so this section shows a
                    // snapshot that only changes on the next loadData.
                    val recentMovies = movieRepository.getAllMovies()
                    val recentMovies2 = flowOf(PagingData.from(recentMovies))
                    sectionsFlow.emit(
                        Pair(
                            it.id,
                            recentMovies2
                        )
                    )
                }
                Section.Predefined.SERIES_CATEGORY -> {
                    // The category is captured here so the factory lambda keeps this section's id.
                    // Pager calls the factory again on every refresh to get a fresh PagingSource,
                    // and Pager.flow loads nothing until it is collected.
                    val seriesCategory = it.categoryId
                    val pagingConfig = PagingConfig(
                        pageSize = 20 // Set the number of items to load per page
                    )
                    val pager = Pager(
                        config = pagingConfig,
                        pagingSourceFactory = { seriesRepository.getPagedSeries(seriesCategory, SortOrder2.DATE_ADDED) }
                    )
                    val flow = pager.flow
                    sectionsFlow.emit(Pair(it.id, flow))
                }

                Section.Predefined.MOVIE_CATEGORY -> {
                    val movieCategory = it.categoryId
                    val pagingConfig = PagingConfig(
                        pageSize = 20 // Set the number of items to load per page
                    )
                    val pager = Pager(
                        config = pagingConfig,
                        pagingSourceFactory = { movieRepository.getMoviesPagingSource(movieCategory, SortOrder2.DATE_ADDED) }
                    )
                    val flow = pager.flow
                    sectionsFlow.emit(Pair(it.id, flow))
                }
                // Unlike the category sections, history takes no category or sort order.
                Section.Predefined.RECENTLY_WATCHED -> {
                    val pagingConfig = PagingConfig(
                        pageSize = 20 // Set the number of items to load per page
                    )
                    val pager = Pager(
                        config = pagingConfig,
                        pagingSourceFactory = { historyRepository.getHistory() }
                    )
                    val flow = pager.flow
                    sectionsFlow.emit(Pair(it.id, flow))
                }
                // Like recent movies, this is a one-time list wrapped as a single page.
                Section.Predefined.RECENT_SHOWS -> {
                    val recentShows = seriesRepository.getSeriesList()
                    val recentShows2 = flowOf(PagingData.from(recentShows))
                    sectionsFlow.emit(
                        Pair(
                            it.id,
                            recentShows2
                        )
                    )
                }
                // This section is paged like the category sections, yet its DayItem got dayType 0
                // above.
                Section.Predefined.LIVE_CATEGORY -> {
                    val liveCategory = it.categoryId
                    val pagingConfig = PagingConfig(
                        pageSize = 20 // Set the number of items to load per page
                    )
                    val pager = Pager(
                        config = pagingConfig,
                        pagingSourceFactory = { channelRepository.getChannelPager(liveCategory) }
                    )
                    val flow = pager.flow
                    sectionsFlow.emit(Pair(it.id, flow))

                }
                else -> {
                    // On failure no pair is emitted for this section, so an active one shows a row
                    // with no items. On success, null data becomes an empty page.
                    val items = loadSectionItems(it.id)
                    if (items.status == Resource.Status.SUCCESS) {
                        val sectionItems = items.data ?: emptyList()
                        val sectionItems2 = flowOf(PagingData.from(sectionItems))
                        sectionsFlow.emit(
                            Pair(
                                it.id,
                                sectionItems2
                            )
                        )
                    }
                }
            }
        }
    }

}
