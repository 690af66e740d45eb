package main

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.welbera.dataprovider.models.Catchup
import com.wsmediaq.qd.R

/**
 * Safe-Args style directions from the main screen to the catch-up player: the programme as "catchup"
 * and its channel's stream id as "start" (CatchupPlayerFragmentArgs).
 */
object CatchupNavigation {
    fun toPlayer(catchup: Catchup, channelId: Int): NavDirections = object : NavDirections {
        override val actionId = R.id.action_mainFragment_to_catchupPlayerFragment
        override val arguments = bundleOf("catchup" to catchup, "start" to channelId)
    }
}
