/*
 * Supplies a Provider that makes a new, dependency-free CatchupAdapter on each get().
 */
package catchuplist

import app.catchup.ui.CatchupAdapter
import javax.inject.Provider

object CatchupListModule { @JvmStatic fun create() = Provider { CatchupAdapter() } }
