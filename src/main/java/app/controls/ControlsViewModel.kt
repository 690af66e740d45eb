package app.controls

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.common.LiveEvent
import app.input.KeyEventHandler

/** Activity-wide player controls: [exitEvent] fires once when the remote asks to leave playback. */
open class ControlsViewModel : ViewModel() {

    private val exit = LiveEvent<Int?>()
    val exitEvent: LiveData<Int?> get() = exit

    init {
        // KeyEventHandler holds a single callback, so the ControlsViewModel made last receives
        // exits.
        KeyEventHandler.onExit = { exit.value = it }
    }

    override fun onCleared() {
        // Drops the callback so key events no longer reach a cleared model.
        KeyEventHandler.onExit = null
    }
}
