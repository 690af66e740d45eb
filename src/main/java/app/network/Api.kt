/*
 * Declares the backend's HTTP calls for Retrofit to implement. Each suspend method maps to one
 * endpoint and returns an ApiResponse wrapping its data, with LoginData, ProfileData and
 * ConfigData as the payloads of the account calls. Calls that take an appId send it as a query or
 * form value to scope the answer to that app. No method takes a token parameter, so any session
 * has to travel with the request itself. Form posts send their values as url-encoded fields, and
 * path parameters fill the placeholders in braces.
 */
package app.network

import com.welbera.dataprovider.models.AppItem
import com.welbera.dataprovider.models.AppTheme
import com.welbera.dataprovider.models.Catchup
import com.welbera.dataprovider.models.Category
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.Episode
import com.welbera.dataprovider.models.EventCategory
import com.welbera.dataprovider.models.Favorite
import com.welbera.dataprovider.models.Message
import com.welbera.dataprovider.models.Movie
import com.welbera.dataprovider.models.MovieInfo
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.Season
import com.welbera.dataprovider.models.Section
import com.welbera.dataprovider.models.SectionItem
import com.welbera.dataprovider.models.Series
import com.welbera.dataprovider.models.SeriesInfo
import com.welbera.dataprovider.models.Server
import com.welbera.dataprovider.models.SportsEvent
import com.welbera.dataprovider.models.User
import com.welbera.dataprovider.models.UserConfig
import com.welbera.dataprovider.models.WatchStatusData
import java.util.Date
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The backend's answer to every call: a success flag and the call's data. */
class ApiResponse<T>(val success: Boolean, val data: T?) {
    /**
     * Only mirrors [success] and ignores [data], so a successful answer can still carry null data.
     */
    val isSuccessful: Boolean get() = success
}

/**
 * The login answer: [expiry] stays a raw string and is not parsed here, while [tokenType],
 * [server] and [user] may be absent.
 */
class LoginData(val token: String, val expiry: String, val tokenType: String?, val server: Server?, val user: User?)
/**
 * The profile answer; here server and user are both required, unlike in [LoginData].
 */
class ProfileData(val server: Server, val user: User)
/**
 * The config answer; [config] itself may be absent.
 */
class ConfigData(val config: UserConfig?)

/** The IPTV backend; encrypted fields are AES (Crypto) Base64 strings. */
interface Api {
    /**
     * The three credentials go as url-encoded form fields, not as a JSON body.
     */
    @FormUrlEncoded @POST("api/login")
    suspend fun login(@Field("appId") appId: String, @Field("username") username: String, @Field("password") password: String): ApiResponse<LoginData>
    /**
     * Takes no parameters, so which profile comes back depends only on the request itself.
     */
    @GET("api/profile") suspend fun getProfile(): ApiResponse<ProfileData>
    @GET("api/config") suspend fun getConfig(@Query("appId") appId: String): ApiResponse<ConfigData>
    @GET("api/apps") suspend fun getApps(@Query("appId") appId: String): ApiResponse<List<AppItem>>
    @GET("api/apps/{id}") suspend fun getAppInfo(@Path("id") id: Int): ApiResponse<AppItem>
    @GET("api/sections") suspend fun getSections(@Query("appId") appId: String): ApiResponse<List<Section>>
    @GET("api/sections/{id}/items") suspend fun getSectionItems(@Path("id") id: Int): ApiResponse<List<SectionItem>>
    @GET("api/themes") suspend fun getThemes(@Query("appId") appId: String): ApiResponse<List<AppTheme>>
    @GET("api/themes/{id}") suspend fun getThemeInfo(@Path("id") id: Int): ApiResponse<AppTheme>
    @GET("api/players") suspend fun getPlayers(@Query("appId") appId: String): ApiResponse<List<PlayerItem>>
    @GET("api/categories/live") suspend fun getLiveCategories(): ApiResponse<List<Category>>
    @GET("api/categories/movie") suspend fun getMovieCategories(): ApiResponse<List<Category>>
    @GET("api/categories/series") suspend fun getSeriesCategories(): ApiResponse<List<Category>>
    @GET("api/channels") suspend fun getChannels(): ApiResponse<List<Channel>>
    @GET("api/movies") suspend fun getMovies(): ApiResponse<List<Movie>>
    @GET("api/series") suspend fun getSeries(): ApiResponse<List<Series>>
    @GET("api/events/categories") suspend fun getEventCategories(): ApiResponse<List<EventCategory>>
    /**
     * Two overloads share this path; this one sends no category query at all.
     */
    @GET("api/events/dates") suspend fun getEventDates(): ApiResponse<List<Date>>
    @GET("api/events/dates") suspend fun getEventDates(@Query("category") categoryId: Int): ApiResponse<List<Date>>
    @GET("api/events") suspend fun getEventsOnDate(@Query("date") date: String): ApiResponse<List<SportsEvent>>
    /**
     * Same endpoint as the overload above, plus the category as a second query; the caller formats
     * the date string.
     */
    @GET("api/events") suspend fun getEventsOnDate(@Query("date") date: String, @Query("category") categoryId: Int): ApiResponse<List<SportsEvent>>
    /**
     * Catch-ups come back grouped under string keys, each key holding a list.
     */
    @GET("api/catchups/{channelId}") suspend fun getCatchups(@Path("channelId") channelId: Int): ApiResponse<Map<String, List<Catchup>>>
    @GET("api/series/{id}/seasons") suspend fun getSeasons(@Path("id") seriesId: Int): ApiResponse<List<Season>>
    /**
     * Both the series id and the season number fill path segments.
     */
    @GET("api/series/{id}/seasons/{season}") suspend fun getEpisodes(@Path("id") seriesId: Int, @Path("season") season: Int): ApiResponse<List<Episode>>
    @GET("api/movies/{id}") suspend fun getMovieInfo(@Path("id") movieId: Int): ApiResponse<MovieInfo>
    @GET("api/series/{id}") suspend fun getSeriesInfo(@Path("id") seriesId: Int): ApiResponse<SeriesInfo>
    @GET("api/messages") suspend fun getMessages(): ApiResponse<List<Message>>
    @FormUrlEncoded @POST("api/messages")
    suspend fun sendMessage(@Field("message") message: String): ApiResponse<Message>
    /**
     * [id] is typed Any, so its string form goes into the path; the answer's data is left untyped.
     */
    @POST("api/messages/{id}/read") suspend fun updateReadStatus(@Path("id") id: Any): ApiResponse<Any>
    /**
     * The whole report is sent as one string field named data.
     */
    @FormUrlEncoded @POST("api/reports")
    suspend fun sendReport(@Field("data") data: String): ApiResponse<Any>
    /**
     * Sends the local favourites as one string with the last sync time and gets back a favourites
     * list.
     */
    @FormUrlEncoded @POST("api/sync/favorites")
    suspend fun syncFavorites(@Field("data") data: String, @Field("lastSync") lastSync: Long): ApiResponse<List<Favorite>>
    /**
     * Works like favourites sync, but the answer is a single WatchStatusData.
     */
    @FormUrlEncoded @POST("api/sync/watch-status")
    suspend fun syncWatchStatus(@Field("data") data: String, @Field("lastSync") lastSync: Long): ApiResponse<WatchStatusData>
}
