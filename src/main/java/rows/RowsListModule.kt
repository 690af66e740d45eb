/*
 * Supplies a new RowAdapter on each get() of the returned Provider.
 */
package rows

import app.rows.RowAdapter
import javax.inject.Provider

object RowsListModule { @JvmStatic fun create() = Provider { RowAdapter() } }
