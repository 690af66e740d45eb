package main

import androidx.navigation.NavDirections
import app.main.PlayerDirections
import catchup.CatchupPlayerFragmentArgs
import com.welbera.dataprovider.models.Catchup
import com.wsmediaq.qd.R

/** Safe-Args style directions from the main screen to the catch-up player: the programme and its channel's stream id. */
object CatchupNavigation {
    /**
     * Packs the catch-up and the channel id into the bundle of the main-to-catch-up-player action.
     */
    fun toPlayer(catchup: Catchup, channelId: Int): NavDirections =
        PlayerDirections.Action(R.id.action_mainFragment_to_catchupPlayerFragment, CatchupPlayerFragmentArgs(catchup, channelId).toBundle())
}
