package app.main

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.wsmediaq.qd.R

/** Safe-Args style directions from the main screen to the player of a local file (a recording). */
object PlaybackDirections {
    /**
     * The local player reads its file from the "path" argument.
     */
    fun toPlayer(path: String): NavDirections =
        PlayerDirections.Action(R.id.action_mainFragment_to_localPlayerFragment, bundleOf("path" to path))
}
