/*
 * Supplies a new SeriesAdapter on each get() of the returned Provider.
 */
package serieslist

import adapters.SeriesAdapter
import javax.inject.Provider

object SeriesListModule { @JvmStatic fun create() = Provider { SeriesAdapter() } }
