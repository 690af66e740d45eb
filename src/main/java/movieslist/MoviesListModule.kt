/*
 * Supplies a new MovieAdapter on each get() of the returned Provider.
 */
package movieslist

import javax.inject.Provider
import ui.movies.MovieAdapter

object MoviesListModule { @JvmStatic fun create() = Provider { MovieAdapter() } }
