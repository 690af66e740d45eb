/*
 * Supplies a new PosterAdapter on each get() of the returned Provider.
 */
package posters

import app.posters.PosterAdapter
import javax.inject.Provider

object PostersModule { @JvmStatic fun create() = Provider { PosterAdapter() } }
