package main

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.welbera.dataprovider.models.Catchup
import com.wsmediaq.qd.R

/**
 * Safe-Args style directions from the main screen to the catch-up player, with the keys
 * CatchupPlayerFragmentArgs reads: the programme's fields and "start", its channel's stream id.
 */
object CatchupNavigation {
    fun toPlayer(catchup: Catchup, channelId: Int): NavDirections = object : NavDirections {
        override val actionId = R.id.action_mainFragment_to_catchupPlayerFragment
        override val arguments = bundleOf(
            "title" to catchup.title, "description" to catchup.description,
            "startTimestamp" to catchup.startTimestamp, "stopTimestamp" to catchup.stopTimestamp,
            "start" to channelId
        )
    }
}
