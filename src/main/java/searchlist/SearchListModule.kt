/*
 * Supplies a new SearchResultAdapter on each get() of the returned Provider.
 */
package searchlist

import app.search.ui.SearchResultAdapter
import javax.inject.Provider

object SearchListModule { @JvmStatic fun create() = Provider { SearchResultAdapter() } }
