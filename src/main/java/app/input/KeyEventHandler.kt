package app.input

import android.view.KeyEvent

/**
 * Sees every remote key pressed on a player. A released STOP key asks to leave playback: it is
 * passed to [onExit] (set by the activity's ControlsViewModel).
 */
object KeyEventHandler {

    var onExit: ((keyCode: Int) -> Unit)? = null

    fun handle(event: KeyEvent) {
        // Only the release acts, so a held key fires once and not on each repeat.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_MEDIA_STOP) onExit?.invoke(event.keyCode)
    }
}
