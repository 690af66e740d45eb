/*
 * Supplies a new MenuAdapter on each get() of the returned Provider.
 */
package fragmentprovider

import adapters.MenuAdapter
import javax.inject.Provider

object FragmentProviderModule { @JvmStatic fun create() = Provider { MenuAdapter() } }
