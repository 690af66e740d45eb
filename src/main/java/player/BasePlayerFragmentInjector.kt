/*
 * Sets a BasePlayerFragment's mediaPlayer field, which must happen before the fragment uses that
 * field.
 */
package player

import app.media.MediaPlayer
import app.player.BasePlayerFragment

object BasePlayerFragmentInjector {
    @JvmStatic fun injectThemeHelper(fragment: BasePlayerFragment, player: MediaPlayer) { fragment.mediaPlayer = player }
}
