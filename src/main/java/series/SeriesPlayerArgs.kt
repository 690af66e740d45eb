package series

import android.os.Bundle
import androidx.navigation.NavArgs
import com.welbera.dataprovider.models.Episode

/** The series player's arguments (PlayerDirections.episodes): the season's episodes, the one to start with, and whether to resume. */
class SeriesPlayerArgs(val episodes: Array<Episode>, val episodeIndex: Int = 0, val resume: Boolean = true) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SeriesPlayerArgs {
            // Set before the array is read so that the Episode parcelables unmarshal with the
            // class loader that defines Episode.
            bundle.classLoader = Episode::class.java.classLoader
            @Suppress("DEPRECATION")
            val episodes = bundle.getParcelableArray("episodes")?.map { it as Episode }?.toTypedArray()
                ?: throw IllegalArgumentException("Required argument \"episodes\" is missing")
            // A missing index or flag falls back to 0 and true, the same as the constructor
            // defaults.
            return SeriesPlayerArgs(episodes, bundle.getInt("episodeIndex", 0), bundle.getBoolean("resume", true))
        }
    }
}
