/*
 * Builds navigation actions from the main fragment to the film and series player fragments,
 * packing each argument into a Bundle under its parameter's name.
 */
package app.main

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.welbera.dataprovider.models.Episode
import com.wsmediaq.qd.R

/** Safe-Args style directions from the main screen to the film and series players. */
object PlayerDirections {
    internal class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections

    fun movie(movie: Int = -1, resume: Boolean = true): NavDirections =
        Action(R.id.action_mainFragment_to_moviePlayerFragment, bundleOf("movie" to movie, "resume" to resume))

    /**
     * bundleOf stores the episode array only if Episode is Parcelable or Serializable; for any
     * other element type it throws IllegalArgumentException.
     */
    fun episodes(episodes: Array<Episode>, episodeIndex: Int = 0, resume: Boolean = true): NavDirections =
        Action(R.id.action_mainFragment_to_seriesPlayerFragment,
            bundleOf("episodes" to episodes, "episodeIndex" to episodeIndex, "resume" to resume))
}
