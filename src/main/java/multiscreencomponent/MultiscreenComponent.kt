package multiscreencomponent

import android.content.Context
import app.media.MediaPlayer
import com.welbera.androidiptv.multiscreen.MultiscreenFragment

interface MultiscreenComponent {
    fun inject(fragment: MultiscreenFragment)

    interface Builder {
        fun build(): MultiscreenComponent
    }
}

/** The multiscreen scope's module: a player of its own for each of the two screens. */
class MultiscreenModule {
    /**
     * Each call returns a new MediaPlayer, so player1 and player2 never share one.
     */
    fun player1(context: Context) = MediaPlayer(context)
    fun player2(context: Context) = MediaPlayer(context)
}

/**
 * This delegates to the module so that each screen gets its own player.
 */
object Player1Module {
    @JvmStatic fun provide(module: MultiscreenModule, context: Context) = module.player1(context)
}

object Player2Module {
    @JvmStatic fun provide(module: MultiscreenModule, context: Context) = module.player2(context)
}
