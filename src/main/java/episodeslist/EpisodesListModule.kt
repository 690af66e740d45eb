/*
 * Supplies a new EpisodesAdapter on each get() of the returned Provider.
 */
package episodeslist

import adapters.EpisodesAdapter
import javax.inject.Provider

object EpisodesListModule { @JvmStatic fun create() = Provider { EpisodesAdapter() } }
