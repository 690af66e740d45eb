/*
 * Provides a new MoviePlayerViewModel on each get(), built from the movie, remote, watch-status
 * and history repositories, settings and a coroutine exception handler.
 */
package movieplayer

import app.common.AppSettings
import app.repository.HistoryRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.WatchStatusRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler
import moviePlayer.MoviePlayerViewModel

object MoviePlayerViewModelModule {
    /**
     * The parameter order matches the constructor's: movies, settings, remote, watch status,
     * history, handler.
     */
    @JvmStatic fun create(movies: Provider<MovieRepository>, settings: Provider<AppSettings>, remote: Provider<RemoteRepository>, watchStatus: Provider<WatchStatusRepository>, history: Provider<HistoryRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { MoviePlayerViewModel(movies.get(), settings.get(), remote.get(), watchStatus.get(), history.get(), handler.get()) }
}
