package themestorage

import android.content.Context
import app.media.MediaPlayer
import javax.inject.Provider

/** The player that the graph hands to the player fragments and MainFragment (AppComponent's "ThemeHelper"). */
object ThemeStorageModule { @JvmStatic fun create(context: Provider<Context>) = Provider { MediaPlayer(context.get()) } }
