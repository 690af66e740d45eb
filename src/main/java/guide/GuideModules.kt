/*
 * Wires the guide screen: a Provider of GuideFragment that needs only a ViewModelFactory, and a
 * Provider of GuideViewModel built from the Application, settings, and the channel, favorite,
 * recording, reminder and remote repositories.
 */
package guide

import android.app.Application
import app.common.AppSettings
import app.di2.ViewModelFactory
import app.guide.GuideFragment
import app.guide.GuideViewModel
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.ReminderRepository
import app.repository.RemoteRepository
import com.welbera.recording.RecordingRepository
import javax.inject.Provider

object GuideFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>) =
        Provider { GuideFragment(factory.get()) }
}
object GuideViewModelModule {
    /**
     * Each get() makes a new GuideViewModel, and whether its repositories are shared depends on
     * the providers passed in.
     */
    @JvmStatic fun create(app: Provider<Application>, settings: Provider<AppSettings>, channels: Provider<ChannelRepository>, favorites: Provider<FavoriteRepository>, recordings: Provider<RecordingRepository>, reminders: Provider<ReminderRepository>, remote: Provider<RemoteRepository>) =
        Provider { GuideViewModel(app.get(), settings.get(), channels.get(), favorites.get(), recordings.get(), reminders.get(), remote.get()) }
}
