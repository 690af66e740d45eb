/*
 * Saves playback progress for movies and series episodes. Each call builds a fresh status record
 * with the given position and status, stamps it with the current time, and passes it to the
 * matching DAO's insert on an IO thread.
 */
package app.repository

import app.channel.data.MovieStatusDao
import app.channel.data.SeriesStatusDao
import com.welbera.dataprovider.models.MovieStatus
import com.welbera.dataprovider.models.SeriesStatus
import com.welbera.dataprovider.models.WatchStatus
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WatchStatusRepository(
    private val movieStatusDao: MovieStatusDao,
    private val seriesStatusDao: SeriesStatusDao,
) {
    /**
     * The insert runs on the dispatcher from Dispatchers.IO, so callers may suspend from the main
     * thread.
     */
    suspend fun updateMovieStatus(contentId: Int, position: Long, status: String) = withContext(Dispatchers.IO) {
        movieStatusDao.insert(
            MovieStatus(contentId).apply {
                this.position = position
                this.status = status
                // The timestamp is taken when the insert block runs, not when the caller first
                // suspends.
                this.updatedAt = Date()
            }
        )
    }

    /**
     * Same flow as the movie version, but the record is built with both the series contentId and
     * the episodeId.
     */
    suspend fun updateSeriesStatus(contentId: Int, episodeId: Int, position: Long, status: String) = withContext(Dispatchers.IO) {
        seriesStatusDao.insert(
            SeriesStatus(contentId, episodeId).apply {
                this.position = position
                this.status = status
                this.updatedAt = Date()
            }
        )
    }
}
