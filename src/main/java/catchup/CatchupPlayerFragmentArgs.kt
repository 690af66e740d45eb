package catchup

import android.os.Bundle
import androidx.navigation.NavArgs
import com.welbera.dataprovider.models.Catchup

/**
 * The catch-up player's arguments: the programme (its title and times, under "title", "description",
 * "startTimestamp", "stopTimestamp"), [streamId] (under "start") the channel's stream id the
 * catch-up url is built for, and an optional [path].
 */
data class CatchupPlayerFragmentArgs(val catchup: Catchup, val streamId: Int, val path: String? = null) : NavArgs {
    fun toBundle() = Bundle().apply {
        putString("title", catchup.title)
        putString("description", catchup.description)
        putLong("startTimestamp", catchup.startTimestamp)
        putLong("stopTimestamp", catchup.stopTimestamp)
        // streamId is stored under "start", and fromBundle reads that same key, so both must
        // change together.
        putInt("start", streamId)
        putString("path", path)
    }

    companion object {
        /**
         * A missing title becomes an empty string, missing timestamps and stream id become 0, and
         * a missing path stays null.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CatchupPlayerFragmentArgs(
            Catchup(bundle.getString("title").orEmpty(), bundle.getString("description"),
                bundle.getLong("startTimestamp"), bundle.getLong("stopTimestamp")),
            bundle.getInt("start"),
            bundle.getString("path")
        )
    }
}
