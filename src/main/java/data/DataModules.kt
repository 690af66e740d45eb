package data

import android.content.Context
import app.common.AppSettings
import app.data.converters.ApiConfig
import app.di.NetworkModule
import app.di.RepositoryProvider
import app.network.AuthInterceptor
import app.network.EncryptionInterceptor
import app.channel.data.ProgramDao
import com.google.gson.Gson
import com.welbera.dataprovider.local.DPDatabase
import javax.inject.Provider
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import app.di.DatabaseModule as Db

// The network, database and guide-source module factories, each handing out what its provider function builds.
object CommonModule { @JvmStatic fun create() = Provider { NetworkModule.provideGson() } }

object BsOkHttpModule {
    @JvmStatic fun create(auth: Provider<AuthInterceptor>, log: Provider<HttpLoggingInterceptor>, builder: Provider<OkHttpClient.Builder>) =
        Provider { NetworkModule.createOkHttpClient(auth.get(), log.get(), builder.get()) }
}

object ApiModule {
    @JvmStatic fun create(url: Provider<HttpUrl>, client: Provider<OkHttpClient>, enc: Provider<EncryptionInterceptor>, gson: Provider<Gson>, config: Provider<ApiConfig>) =
        Provider { NetworkModule.createApi(url.get(), client.get(), enc.get(), gson.get(), config.get()) }
}

object DatabaseModule {
    @JvmStatic fun create(context: Provider<Context>, settings: Provider<AppSettings>) = Provider { Db.provideDatabase(context.get(), settings.get()) }
}

object ProgramDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideEpgDao(db.get()) } }
object ChannelDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideChannelDao(db.get()) } }
object CategoryDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideCategoryDao(db.get()) } }
object FavoriteDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideFavoriteDao(db.get()) } }
object HistoryDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideHistoryDao(db.get()) } }
object MovieDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideMovieDao(db.get()) } }
object MovieStatusDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideMovieStatusDao(db.get()) } }
object ReminderDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideReminderDao(db.get()) } }
object SearchDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideSearchDao(db.get()) } }
object SeriesDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideSeriesDao(db.get()) } }
object SeriesStatusDaoModule { @JvmStatic fun create(db: Provider<DPDatabase>) = Provider { Db.provideSeriesStatusDao(db.get()) } }

object ChannelDataSourceModule {
    @JvmStatic fun create(client: Provider<OkHttpClient>, url: Provider<String>, dao: Provider<ProgramDao>) =
        Provider { RepositoryProvider.createChannelDataSource(client.get(), url.get(), dao.get()) }
}
