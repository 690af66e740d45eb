/*
 * Wires the home screen. HomeFragment gets only a ViewModelFactory. HomeViewModel takes the app,
 * remote, movie, favorite, series, channel, history and watch-status repositories, an exception
 * handler and settings, all resolved when get() is called.
 */
package home

import app.common.AppSettings
import app.di2.ViewModelFactory
import app.home.HomeViewModel
import app.repository.AppRepository
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.MovieRepository
import app.repository.RemoteRepository
import app.repository.SeriesRepository
import app.repository.WatchStatusRepository
import com.welbera.androidiptv.main.home.HomeFragment
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object HomeFragmentModule {
    /**
     * Each get() builds a new HomeFragment around the ViewModelFactory the provider returns at
     * that moment.
     */
    @JvmStatic fun create(factory: Provider<ViewModelFactory>) =
        Provider { HomeFragment(factory.get()) }
}
object HomeViewModelModule {
    /**
     * The ten providers map one-to-one, in order, onto HomeViewModel's constructor arguments.
     */
    @JvmStatic fun create(apps: Provider<AppRepository>, remote: Provider<RemoteRepository>, movies: Provider<MovieRepository>, favorites: Provider<FavoriteRepository>, series: Provider<SeriesRepository>, channels: Provider<ChannelRepository>, history: Provider<HistoryRepository>, watchStatus: Provider<WatchStatusRepository>, handler: Provider<CoroutineExceptionHandler>, settings: Provider<AppSettings>) =
        Provider { HomeViewModel(apps.get(), remote.get(), movies.get(), favorites.get(), series.get(), channels.get(), history.get(), watchStatus.get(), handler.get(), settings.get()) }
}
