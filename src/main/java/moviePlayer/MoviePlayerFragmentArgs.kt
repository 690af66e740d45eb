/*
 * Rebuilds the movie player's navigation arguments from a Bundle, reading each key only when
 * present, so a missing movie becomes -1 and a missing resume becomes true, as in the constructor
 * defaults.
 */
package moviePlayer

import android.os.Bundle
import androidx.navigation.NavArgs

data class MoviePlayerFragmentArgs(
    val movie: Int = -1,
    val resume: Boolean = true
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MoviePlayerFragmentArgs {
            // The class loader is set before any read, so the Bundle unparcels its values with
            // this class's loader.
            bundle.classLoader = MoviePlayerFragmentArgs::class.java.classLoader
            val __movie : Int
            if (bundle.containsKey("movie")) {
                __movie = bundle.getInt("movie")
            } else {
                __movie = -1
            }
            val __resume : Boolean
            if (bundle.containsKey("resume")) {
                __resume = bundle.getBoolean("resume")
            } else {
                __resume = true
            }
            return MoviePlayerFragmentArgs(__movie, __resume)
        }
    }
}
