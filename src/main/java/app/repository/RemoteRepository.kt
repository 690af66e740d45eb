/*
 * Loads sports events, catchups, series and movie details and messages from the remote API, and
 * sends reports, messages, favorites and watch status back. Each call first runs applyStoredToken
 * so the request carries the stored token, and most calls run their work on the IO dispatcher.
 * Remote results are combined with local database state: channels, watch status and favorite
 * flags. Outgoing payloads are turned into JSON with Gson and encrypted with the Crypto instance
 * before sending. A missing data field becomes an empty list, an empty map or null instead of an
 * error.
 */
package app.repository

import app.data.converters.Crypto
import app.data.converters.DateFormatter
import app.data.converters.UserSettings
import app.network.Api
import app.network.AuthInterceptor
import com.google.gson.Gson
import com.welbera.dataprovider.local.DPDatabase
import com.welbera.dataprovider.models.Catchup
import com.welbera.dataprovider.models.Episode
import com.welbera.dataprovider.models.EventCategory
import com.welbera.dataprovider.models.Message
import com.welbera.dataprovider.models.MovieInfo
import com.welbera.dataprovider.models.Report
import com.welbera.dataprovider.models.Season
import com.welbera.dataprovider.models.SeriesInfo
import com.welbera.dataprovider.models.SportsEvent
import com.welbera.dataprovider.models.WatchStatusData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * settings as used below is the property inherited from BaseRepository; the database is used here
 * only to obtain DAOs.
 */
class RemoteRepository(
  settings: UserSettings,
  authInterceptor: AuthInterceptor,
  private val api: Api,
  db: DPDatabase,
  private val aes: Crypto,
  private val gson: Gson
) : BaseRepository(settings, authInterceptor) {
    /**
     * The DAOs are fetched once at construction and shared by every method below.
     */
    private val favoriteDao = db.favoriteDao()
    private val movieStatusDao = db.movieStatusDao()
    private val seriesStatusDao = db.seriesStatusDao()
    private val channelDao = db.channelDao()

    /**
     * A null data field yields an empty list; the response's success flag is not checked here.
     */
    suspend fun eventCategories(): List<EventCategory> {
        withContext(Dispatchers.IO) {
            applyStoredToken()
            api.getEventCategories().data
        }?.let { return it }
        return emptyList()
    }

    /**
     * A categoryId of zero or less calls the API without a category, so 0 takes the first branch
     * and 3 the second.
     */
    suspend fun eventDates(categoryId: Int): List<Date> {
        withContext(Dispatchers.IO) {
            applyStoredToken()
            if (categoryId <= 0) api.getEventDates() else api.getEventDates(categoryId)
        }.data?.toList()?.let { return it }
        return emptyList()
    }

    /**
     * Each event with at least one channel id gets the local channel for its first id, and the
     * list is then sorted by start time through SportsEventComparator.
     */
    suspend fun eventsOnDate(date: String, categoryId: Int): List<SportsEvent> {
        withContext(Dispatchers.IO) {
            applyStoredToken()
            if (categoryId <= 0)
            api.getEventsOnDate(date)
            else api.getEventsOnDate(date, categoryId)
        }.data?.onEach { event ->
            if (event.channelIds.isNotEmpty())
            event.channel = channelDao.getChannel(event.channelIds[0])
        }?.let { list ->
            return list.sortedWith(SportsEventComparator())
        }
        return emptyList()
    }

    /**
     * Formats the date as a yyyy-MM-dd string and delegates to the String overload, which applies
     * the token itself.
     */
    suspend fun eventsOnDate(date: Date, categoryId: Int): List<SportsEvent> {
        return withContext(Dispatchers.IO) {
            eventsOnDate(DateFormatter.format(date.time, "yyyy-MM-dd"), categoryId)
        }
    }

    suspend fun getCatchups(channelId: Int): Map<String, List<Catchup>> {
        withContext(Dispatchers.IO) {
            applyStoredToken()
            val response = api.getCatchups(channelId)
            // A failed response and a successful one with no data both end as an empty map, so
            // callers cannot tell the two apart.
            if (!response.success) {
                null
            } else {
                response.data ?: mutableMapOf()
            }
        }?.let { return it }
        return mutableMapOf()
    }

    suspend fun getEpisodes(seriesId: Int, season: Int): List<Episode> {
        withContext(Dispatchers.IO) {
            applyStoredToken()
            // Episodes come back only on success; each one is stamped with the requested seriesId,
            // and a local series status stored under the episode id overrides its status and
            // position.
            api.getEpisodes(seriesId, season).takeIf { it.success }?.data?.onEach { episode ->
                episode.seriesId = seriesId
                seriesStatusDao.getSeriesStatus(episode.id)?.let {
                    episode.status = it.status
                    episode.position = it.position
                }
            }
        }?.let { return it }
        return emptyList()
    }

    suspend fun getMovieInfo(movieId: Int): MovieInfo? {
        withContext(Dispatchers.IO) {
            applyStoredToken()
            // A stored local movie status replaces the remote status and position, and the
            // favorite flag is read from the local table under the "movie" type key.
            api.getMovieInfo(movieId).data?.also { info ->
                movieStatusDao.getMovieStatus(movieId)?.let {
                    info.status = it.status
                    info.position = it.position
                }
                info.isFavorite = favoriteDao.isFavorite("movie", movieId)
            }
        }?.let { return it }
        return null
    }

    suspend fun getSeasons(seriesId: Int): List<Season> {
        withContext(Dispatchers.IO) {
            applyStoredToken()
            // A failed response or null data both give an empty list.
            val response = api.getSeasons(seriesId)
            if (!response.success) null
            else response.data
        }?.let { return it }
        return emptyList()
    }

    suspend fun getSeriesInfo(seriesId: Int): SeriesInfo? {
        withContext(Dispatchers.IO) {
            applyStoredToken()
            // The favorite flag is read from the local table under the "series" type key.
            api.getSeriesInfo(seriesId).data?.also { info ->
                info.isFavorite = favoriteDao.isFavorite("series", seriesId)
            }
        }?.let { return it }
        return null
    }

    suspend fun messages(): List<Message> {
        withContext(Dispatchers.IO) {
            applyStoredToken()
            api.getMessages().data
        }?.let { return it }
        return emptyList()
    }

    /**
     * Only the response's success flag is returned, and unlike the other calls this one does not
     * switch to the IO dispatcher.
     */
    suspend fun report(report: Report): Boolean {
        applyStoredToken()
        return api.sendReport(aes.encrypt(gson.toJson(report))).success
    }

    suspend fun sendMessage(message: String): Message? {
        return withContext(Dispatchers.IO) {
            applyStoredToken()
            val data = aes.encrypt(message)
            val response = api.sendMessage(data)
            // The returned message is null unless the response reports success.
            response.data.takeIf { response.success }
        }
    }

    suspend fun syncFavorites(): Boolean {
        return withContext(Dispatchers.IO) {
            applyStoredToken()
            // Favorites the DAO returns for the last sync time are sent with that time; on
            // success, any favorites in the reply are inserted locally, and the result is the
            // success flag even if no data came back.
            val lastSync = settings.getFavsSyncTime()
            val favorites = favoriteDao.getAll(lastSync)
            val data = aes.encrypt(gson.toJson(favorites))
            api.syncFavorites(data, lastSync).also { response ->
                if (!response.success) return@also
                val list = response.data ?: return@also
                favoriteDao.insertAll(list)
            }.success
        }
    }

    suspend fun syncWatchStatus(): Boolean {
        return withContext(Dispatchers.IO) {
            applyStoredToken()
            // Movie and series statuses updated after the stored time are sent together in one
            // encrypted body, and the reply's two lists are written back to their own DAOs only on
            // success.
            val timestamp = settings.getWatchingSyncTime()
            val movieStatuses = movieStatusDao.getUpdatedAfter(timestamp)
            val seriesStatuses = seriesStatusDao.getUpdatedAfter(timestamp)
            val body = WatchStatusData(movieStatuses, seriesStatuses)
            val data = aes.encrypt(gson.toJson(body))
            api.syncWatchStatus(data, timestamp).also { response ->
                if (!response.success) return@also
                val watchStatusData = response.data ?: return@also
                movieStatusDao.insertAll(watchStatusData.movies)
                seriesStatusDao.insertAll(watchStatusData.series)
            }.success
        }
    }

    /**
     * Any id other than -1 is sent to the API as the number itself.
     */
    suspend fun updateReadStatus(id: Int): Boolean {
        return withContext(Dispatchers.IO) {
            applyStoredToken()
            // -1 marks every message as read
            api.updateReadStatus(id.takeIf { it != -1 } ?: "all").success
        }
    }
}
