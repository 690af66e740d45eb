/*
 * Supplies paged series lists for a category and sort order, and keeps the chosen order both in
 * memory and in the app settings. pagedSeriesFlow compares the requested order with the stored one
 * and saves any change. It then returns a fresh Pager flow whose source queries the series
 * repository with that category and order.
 */
package series

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.details.DetailsViewModel as BaseMediaViewModel
import com.welbera.dataprovider.models.SeriesResult
import com.welbera.dataprovider.models.SortOrder2
import app.common.AppSettings
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.RemoteRepository
import app.repository.SeriesRepository
import app.repository.WatchStatusRepository

class SeriesViewModel(
    remoteRepository: RemoteRepository,
    private val seriesRepository: SeriesRepository,
    watchStatusRepository: WatchStatusRepository,
    favoriteRepository: FavoriteRepository,
    settings: AppSettings,
    historyRepository: HistoryRepository,
    handler: CoroutineExceptionHandler,
) : BaseMediaViewModel(
    remoteRepository,
    favoriteRepository,
    handler,
    watchStatusRepository,
    historyRepository,
    settings,
) {

    val pagedSeries: LiveData<PagingData<SeriesResult>> = MutableLiveData()

    /**
     * Starts from the saved setting, so the order chosen last time is used again, and
     * pagedSeriesFlow replaces it on each change.
     */
    var sortOrder: SortOrder2 = settings.getSeriesSortOrder()
    private var selectedPosition = -1

    fun pagedSeriesFlow(categoryId: Int, order: SortOrder2): Flow<PagingData<SeriesResult>> {
        // Update the sort order if there's been a change
        if (order != sortOrder) {
            // The safe call skips saving when settings is null, but the in-memory order below is
            // still updated.
            settings?.setSeriesSortOrder(order)
            sortOrder = order
        }
        // Each call builds a new Pager with 20-item pages; the source lambda runs again on every
        // invalidation with the same category and order.
        return Pager(PagingConfig(pageSize = 20)) {
            // For example, for category 3 with a changed order, the order is saved first, and then
            // every page load asks the repository for category 3 in the new order.
            seriesRepository.getPagedSeries(categoryId, order)
        }.flow
    }

}
