/*
 * Graph provider for SeriesPlayerViewModel: its four dependencies are fetched only when get() is
 * called, and each call builds a new view model.
 */
package seriesplayer

import app.common.AppSettings
import app.repository.HistoryRepository
import app.repository.WatchStatusRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object SeriesPlayerViewModelModule {
    @JvmStatic fun create(settings: Provider<AppSettings>, watchStatus: Provider<WatchStatusRepository>, history: Provider<HistoryRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { SeriesPlayerViewModel(settings.get(), watchStatus.get(), history.get(), handler.get()) }
}
