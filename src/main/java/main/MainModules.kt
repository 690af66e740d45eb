/*
 * Wires the main screen. A Provider builds MainViewModel from the Application, the sync, program
 * and channel repositories, settings, notifications and an exception handler. MainFragmentInjector
 * sets three of MainFragment's fields after the fragment exists.
 */
package main

import android.app.Application
import app.common.AppSettings
import app.common.NotificationService
import app.di2.CustomFragmentFactory
import app.main.OptionAdapter
import app.main.MainViewModel
import app.media.MediaPlayer
import app.repository.ChannelRepository
import app.repository.ProgramRepository
import app.repository.SyncRepository
import com.welbera.androidiptv.main.MainFragment
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object MainViewModelModule {
    @JvmStatic fun create(app: Provider<Application>, sync: Provider<SyncRepository>, programs: Provider<ProgramRepository>, channels: Provider<ChannelRepository>, settings: Provider<AppSettings>, notifications: Provider<NotificationService>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { MainViewModel(app.get(), sync.get(), programs.get(), channels.get(), settings.get(), notifications.get(), handler.get()) }
}

/**
 * These setters only assign fields, so they must run before the fragment reads mediaPlayer,
 * fragmentFactory or optionAdapter, and calling one again replaces the earlier value.
 */
object MainFragmentInjector {
    @JvmStatic fun injectThemeHelper(fragment: MainFragment, player: MediaPlayer) { fragment.mediaPlayer = player }
    @JvmStatic fun injectFragmentFactory(fragment: MainFragment, factory: CustomFragmentFactory) { fragment.fragmentFactory = factory }
    @JvmStatic fun injectOptionAdapter(fragment: MainFragment, adapter: OptionAdapter) { fragment.optionAdapter = adapter }
}
