/*
 * Turns data-access pieces into repositories: each factory's Provider defers every dependency
 * until get(), then passes the values by position into one repository's constructor. Local-only
 * repositories take DAOs. Those that also use the network take AppSettings and an AuthInterceptor,
 * and the app, auth, remote and sync repositories also take Api plus, for some, the database,
 * Crypto or Gson. Nothing here caches, so whether two repositories share an AuthInterceptor or
 * database depends on the providers passed in.
 */
package repository

import app.channel.data.CategoryDao
import app.channel.data.ChannelDao
import app.channel.data.FavoriteDao
import app.channel.data.HistoryDao
import app.channel.data.MovieDao
import app.channel.data.MovieStatusDao
import app.channel.data.ProgramDao
import app.channel.data.ReminderDao
import app.channel.data.SearchDao
import app.channel.data.SeriesDao
import app.channel.data.SeriesStatusDao
import app.common.AppSettings
import app.data.converters.Crypto
import app.network.Api
import app.network.AuthInterceptor
import app.repository.AppRepository
import app.repository.AuthRepository
import app.repository.CategoriesRepository
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.MovieRepository
import app.repository.ProgramRepository
import app.repository.ReminderRepository
import app.repository.RemoteRepository
import app.repository.SearchRepository
import app.repository.SeriesRepository
import app.repository.SyncRepository
import app.repository.WatchStatusRepository
import com.google.gson.Gson
import com.welbera.dataprovider.local.DPDatabase
import epg.xmltv.ChannelDataSource
import java.io.File
import javax.inject.Provider

// The repositories' module factories: each builds its repository from the providers it is handed.
object AppRepositoryModule {
    /**
     * appId is typed only as String, so any String provider fits here; the themes directory
     * arrives as a File.
     */
    @JvmStatic fun create(api: Provider<Api>, auth: Provider<AuthInterceptor>, settings: Provider<AppSettings>, appId: Provider<String>, db: Provider<DPDatabase>, themesDir: Provider<File>) =
        Provider { AppRepository(api.get(), auth.get(), settings.get(), appId.get(), db.get(), themesDir.get()) }
}

object AuthRepositoryModule {
    /**
     * Takes settings, the interceptor, Crypto, the app id and Api, in that order.
     */
    @JvmStatic fun create(settings: Provider<AppSettings>, auth: Provider<AuthInterceptor>, crypto: Provider<Crypto>, appId: Provider<String>, api: Provider<Api>) =
        Provider { AuthRepository(settings.get(), auth.get(), crypto.get(), appId.get(), api.get()) }
}

object CategoriesRepositoryModule { @JvmStatic fun create(dao: Provider<CategoryDao>) = Provider { CategoriesRepository(dao.get()) } }

object ChannelRepositoryModule {
    /**
     * Reads both the channel DAO and the program DAO, and needs neither settings nor the
     * interceptor.
     */
    @JvmStatic fun create(dao: Provider<ChannelDao>, programDao: Provider<ProgramDao>) = Provider { ChannelRepository(dao.get(), programDao.get()) }
}

/**
 * The favorite, history and reminder repositories each wrap a single DAO and nothing else.
 */
object FavoriteRepositoryModule { @JvmStatic fun create(dao: Provider<FavoriteDao>) = Provider { FavoriteRepository(dao.get()) } }
object HistoryRepositoryModule { @JvmStatic fun create(dao: Provider<HistoryDao>) = Provider { HistoryRepository(dao.get()) } }
object ReminderRepositoryModule { @JvmStatic fun create(dao: Provider<ReminderDao>) = Provider { ReminderRepository(dao.get()) } }

object MovieRepositoryModule {
    /**
     * The movie, program, search and series repositories share one shape: settings, then the
     * interceptor, then their own DAO.
     */
    @JvmStatic fun create(settings: Provider<AppSettings>, auth: Provider<AuthInterceptor>, dao: Provider<MovieDao>) = Provider { MovieRepository(settings.get(), auth.get(), dao.get()) }
}

object ProgramRepositoryModule {
    @JvmStatic fun create(settings: Provider<AppSettings>, auth: Provider<AuthInterceptor>, dao: Provider<ProgramDao>) = Provider { ProgramRepository(settings.get(), auth.get(), dao.get()) }
}

object SearchRepositoryModule {
    @JvmStatic fun create(settings: Provider<AppSettings>, auth: Provider<AuthInterceptor>, dao: Provider<SearchDao>) = Provider { SearchRepository(settings.get(), auth.get(), dao.get()) }
}

object SeriesRepositoryModule {
    @JvmStatic fun create(settings: Provider<AppSettings>, auth: Provider<AuthInterceptor>, dao: Provider<SeriesDao>) = Provider { SeriesRepository(settings.get(), auth.get(), dao.get()) }
}

object RemoteRepositoryModule {
    /**
     * The widest factory, with six dependencies including the database, Crypto and a Gson
     * instance.
     */
    @JvmStatic fun create(settings: Provider<AppSettings>, auth: Provider<AuthInterceptor>, api: Provider<Api>, db: Provider<DPDatabase>, crypto: Provider<Crypto>, gson: Provider<Gson>) =
        Provider { RemoteRepository(settings.get(), auth.get(), api.get(), db.get(), crypto.get(), gson.get()) }
}

object SyncRepositoryModule {
    /**
     * Also takes a ChannelDataSource from epg.xmltv, next to Api, the database, settings and the
     * interceptor.
     */
    @JvmStatic fun create(api: Provider<Api>, db: Provider<DPDatabase>, settings: Provider<AppSettings>, source: Provider<ChannelDataSource>, auth: Provider<AuthInterceptor>) =
        Provider { SyncRepository(api.get(), db.get(), settings.get(), source.get(), auth.get()) }
}

object WatchStatusRepositoryModule {
    /**
     * Combines the movie and series watch-status DAOs into one repository.
     */
    @JvmStatic fun create(movies: Provider<MovieStatusDao>, series: Provider<SeriesStatusDao>) = Provider { WatchStatusRepository(movies.get(), series.get()) }
}
