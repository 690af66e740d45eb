/*
 * Pulls live, movie and series categories, then channels, movies and series, from the Api and
 * reconciles each list with the local DPDatabase, and separately streams parsed programme items
 * into the programme table. syncPlaylist runs six independent try blocks on the IO dispatcher:
 * each fetches a list, finds stored ids the server no longer returns, hands them to a DAO call,
 * then inserts the server list. A failure in one block only raises a flag, so the later blocks
 * still run. Both sync methods call applyStoredToken before any request or parse.
 */
package app.repository

import com.welbera.dataprovider.local.DPDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.withContext
import app.network.Api
import app.network.AuthInterceptor
import epg.xmltv.ChannelDataSource
import app.data.converters.DateFormatter
import app.data.converters.UserSettings

/**
 * settings and authInterceptor are passed only to BaseRepository and are not kept as fields here.
 */
class SyncRepository(
    private val api: Api,
    private val database: DPDatabase,
    settings: UserSettings,
    private val parser: ChannelDataSource,
    authInterceptor: AuthInterceptor
) : BaseRepository(settings, authInterceptor) {

    suspend fun syncPlaylist(): SyncState = withContext(Dispatchers.IO) {
        applyStoredToken()
        var hasError = false

        try {
            val serverData = api.getLiveCategories()
            // A null data list skips both the removal and the insert for this type without
            // flagging an error.
            serverData.data?.let { list ->
                val serverIds = list.map { it.id }
                val dbList = database.categoryDao().getIdsByType("live")
                // List minus drops every stored id that the server also returned; for stored [1,
                // 2, 3] and server [2, 3, 4] it leaves [1], while 4 arrives through insertAll.
                val missingItems = dbList - serverIds
                database.categoryDao().deleteByTypeAndIds(missingItems, "live")
                database.categoryDao().insertAll(list)
            }
        } catch (e: Exception) {
            hasError = true
            e.printStackTrace()
        }

        try {
            val serverData = api.getMovieCategories()
            serverData.data?.let { list ->
                val serverIds = list.map { it.id }
                val dbList = database.categoryDao().getIdsByType("movie")
                val missingItems = dbList - serverIds
                database.categoryDao().deleteByTypeAndIds(missingItems, "movie")
                database.categoryDao().insertAll(list)
            }
        } catch (e: Exception) {
            hasError = true
            e.printStackTrace()
        }

        try {
            val serverData = api.getSeriesCategories()
            serverData.data?.let { list ->
                val serverIds = list.map { it.id }
                val dbList = database.categoryDao().getIdsByType("series")
                val missingItems = dbList - serverIds
                database.categoryDao().deleteByTypeAndIds(missingItems, "series")
                database.categoryDao().insertAll(list)
            }
        } catch (e: Exception) {
            hasError = true
            e.printStackTrace()
        }

        try {
            val serverData = api.getChannels()
            // Unlike the category blocks, the channel, movie and series reconciliations each run
            // inside a DAO transaction block.
            database.channelDao().transaction {
                serverData.data?.let { list ->
                    val serverIds = list.map { it.id }
                    val dbIds = database.channelDao().getChannelIds()
                    val extraIds = dbIds - serverIds
                    // Stored ids missing from the server are handled in chunks of 10
                    extraIds.chunked(10).forEach {
                        // For 25 extra ids, chunked(10) gives groups of 10, 10 and 5, so this call
                        // runs three times.
                        database.channelDao().updateChannelOrder(it)
                    }
                    database.channelDao().insertAll(list)
                }
            }
        } catch (e: Exception) {
            hasError = true
            e.printStackTrace()
        }

        try {
            val serverData = api.getMovies()
            database.movieDao().transaction {
                serverData.data?.let { list ->
                    val serverIds = list.map { it.id }
                    val dbIds = database.movieDao().getMovieIds()
                    val extraIds = dbIds - serverIds
                    extraIds.chunked(10).forEach {
                        database.movieDao().updateMovieOrder(it)
                    }
                    database.movieDao().insertAll(list)
                }
            }
        } catch (e: Exception) {
            hasError = true
            e.printStackTrace()
        }

        try {
            val serverData = api.getSeries()
            database.seriesDao().transaction {
                serverData.data?.let { list ->
                    val serverIds = list.map { it.id }
                    val dbIds = database.seriesDao().getAllSeriesIds()
                    val extraIds = dbIds - serverIds
                    extraIds.chunked(10).forEach {
                        // Series ids absent from the server are passed in chunks to a delete call
                        // rather than an order update.
                        database.seriesDao().deleteSeriesByIds(it)
                    }
                    database.seriesDao().insertAll(list)
                }
            }
        } catch (e: Exception) {
            hasError = true
            e.printStackTrace()
        }

        // hasError is true if any of the six blocks threw, even when the others succeeded.
        return@withContext when (hasError) {
            true -> SyncState.COMPLETED_WITH_ERROR
            false -> SyncState.COMPLETED
        }
    }

    suspend fun syncPrograms(onProgress: (Int) -> Unit) {
        withContext(Dispatchers.IO) {
            // The withContext scope is bound to a name so it can still be passed to parser.parse
            // inside the transaction lambda.
            val scope = this
            applyStoredToken()

            val startTime = System.currentTimeMillis()
            var updateCounter = 0
            database.programDao().transaction {
                // consumeEach reads items until the channel is closed; the pre-increment makes the
                // first progress callback receive 1, and onProgress is invoked on the IO
                // dispatcher.
                parser.parse(scope).consumeEach { item ->
                    insert(item)
                    onProgress.invoke(++updateCounter)
                }

                // These logs run only after the channel is fully consumed and before the
                // transaction block returns.
                DateFormatter.log("Time to parse and save ${System.currentTimeMillis() - startTime}")
                DateFormatter.log("Total Items in Database ${database.programDao().count()}")
            }
        }
    }

    /**
     * syncPlaylist returns only COMPLETED or COMPLETED_WITH_ERROR; the other values are not
     * produced in this class.
     */
    enum class SyncState {
        STARTED,
        WORKING,
        COMPLETED,
        COMPLETED_WITH_ERROR,
        ERROR
    }
}
