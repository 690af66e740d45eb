/*
 * Loads a movie and its remote info and publishes them through read-only LiveData, then writes
 * watch progress for the loaded movie. Each method launches on the IO dispatcher in viewModelScope
 * with the shared exception handler, so the work ends when the view model is cleared. Status
 * updates depend on loadMovie having posted a movie first.
 */
package moviePlayer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welbera.dataprovider.models.MovieInfo
import com.welbera.dataprovider.models.MovieResult
import app.common.AppSettings
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.player.PlayerViewModel
import app.repository.HistoryRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.WatchStatusRepository

class MoviePlayerViewModel(
    private val movieRepository: MovieRepository,
    settings: AppSettings,
    private val remoteRepository: RemoteRepository,
    private val watchStatusRepository: WatchStatusRepository,
    historyRepository: HistoryRepository,
    private val handler: CoroutineExceptionHandler
): PlayerViewModel(settings, historyRepository) {

    private val movieLiveData = MutableLiveData<MovieResult>()
    val movie: LiveData<MovieResult> get() = movieLiveData

    private val movieInfoLiveData = MutableLiveData<MovieInfo>()
    val movieInfo: LiveData<MovieInfo> get() = movieInfoLiveData

    fun loadMovie(movieId: Int) {
        viewModelScope.launch(Dispatchers.IO + handler) {
            // postValue is needed because this runs off the main thread, and the value reaches
            // observers later on the main thread.
            movieLiveData.postValue(movieRepository.getMovie(movieId))
        }
    }

    fun loadMovieInfo(movieId: Int) {
        viewModelScope.launch(Dispatchers.IO + handler) {
            val movieInfo = remoteRepository.getMovieInfo(movieId)
            // A null result posts nothing, so observers keep whatever info they last received.
            if (movieInfo != null) {
                movieInfoLiveData.postValue(movieInfo)
            }
        }
    }

    fun updateMovieStatus(position: Long, status: String) {
        viewModelScope.launch(Dispatchers.IO + handler) {
            // If no movie has been posted yet, the value is null and the status update is dropped.
            movie.value?.let {
                watchStatusRepository.updateMovieStatus(it.id, position, status)
            }
        }
    }

}
