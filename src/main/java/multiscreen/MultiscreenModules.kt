/*
 * Wires the multiscreen screen. A Provider builds MultiscreenViewModel from categories, channels
 * and settings, and MultiscreenInjector puts a MediaPlayer into each of the fragment's two player
 * fields.
 */
package multiscreen

import app.common.AppSettings
import app.viewmodel.MultiscreenViewModel
import app.media.MediaPlayer
import app.repository.CategoriesRepository
import app.repository.ChannelRepository
import com.welbera.androidiptv.multiscreen.MultiscreenFragment
import javax.inject.Provider

object MultiscreenViewModelModule {
    @JvmStatic fun create(categories: Provider<CategoriesRepository>, channels: Provider<ChannelRepository>, settings: Provider<AppSettings>) =
        Provider { MultiscreenViewModel(categories.get(), channels.get(), settings.get()) }
}

object MultiscreenInjector {
    @JvmStatic fun injectPlayer1Helper(fragment: MultiscreenFragment, player: MediaPlayer) { fragment.player1 = player }
    /**
     * Passing the same MediaPlayer here as to injectPlayer1Helper would leave both fields holding
     * one player.
     */
    @JvmStatic fun injectPlayer2Helper(fragment: MultiscreenFragment, player: MediaPlayer) { fragment.player2 = player }
}
