package epgscreen

import android.app.Application
import app.di2.ViewModelFactory
import app.repository.ChannelRepository
import com.welbera.recording.RecordingRepository
import epglist.EpgAdapter
import javax.inject.Provider

object EpgFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<EpgAdapter>) =
        Provider { EpgFragment(factory.get(), adapter.get()) }
}
object EpgViewModelModule {
    @JvmStatic fun create(app: Provider<Application>, recordings: Provider<RecordingRepository>, channels: Provider<ChannelRepository>) =
        Provider { EpgViewModel(app.get(), recordings.get(), channels.get()) }
}
