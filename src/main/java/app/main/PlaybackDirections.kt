package app.main

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.wsmediaq.qd.R

/** Safe-Args style directions from the main screen to the local-file player (LocalPlayerFragmentArgs). */
object PlaybackDirections {
    fun toPlayer(path: String): NavDirections = object : NavDirections {
        override val actionId = R.id.action_mainFragment_to_localPlayerFragment
        override val arguments = bundleOf("path" to path)
    }
}
