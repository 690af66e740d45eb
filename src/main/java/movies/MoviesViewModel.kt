/*
 * Supplies paged movie lists per category and sort order on top of the shared details view model.
 * The chosen sort order is also persisted to the app settings. The fragment calls setCategoryId
 * and then getMoviesFlow on every reload. Each getMoviesFlow call builds a fresh pager, twenty
 * items per page, whose source comes from the movie repository.
 */
package movies

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.details.DetailsViewModel as BaseMediaViewModel
import app.common.AppSettings
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.WatchStatusRepository
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.SortOrder2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow

class MoviesViewModel(
    private val movieRepository: MovieRepository,
    remoteRepository: RemoteRepository,
    favoriteRepository: FavoriteRepository,
    watchStatusRepository: WatchStatusRepository,
    settings: AppSettings,
    historyRepository: HistoryRepository,
    handler: CoroutineExceptionHandler,
) : BaseMediaViewModel(
    remoteRepository,
    favoriteRepository,
    handler,
    watchStatusRepository,
    historyRepository,
    settings
) {

    var movies: LiveData<PagingData<MovieResult>> = MutableLiveData()
        private set
    /**
     * Defaults to -1, the value the fragment uses when no category is selected.
     */
    private var categoryId: Int = -1
    /**
     * Starts from the saved setting, so a new view model resumes the last persisted order.
     */
    var sortOrder: SortOrder2 = settings.getMovieSortOrder()

    fun getMoviesFlow(categoryId: Int, order: SortOrder2): Flow<PagingData<MovieResult>> {
        // The order is persisted only when it differs from the last one saved; the field follows
        // it, so going back to the first order is saved too.
        if (order != this.sortOrder) {
            settings?.setMovieSortOrder(order)
            this.sortOrder = order
        }
        // The source factory lambda runs again on each invalidation, giving a new source for the
        // same category and order.
        return Pager(
            PagingConfig(pageSize = 20)
        ) {
            // Uses the parameter rather than the stored category field.
            movieRepository.getMoviesPagingSource(categoryId, order)
        }.flow
    }

    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId
    }
}
