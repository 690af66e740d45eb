/*
 * Supplies a new FavoritesAdapter on each get() of the returned Provider.
 */
package favoriteslist

import app.favorites.FavoritesAdapter
import javax.inject.Provider

object FavoritesListModule { @JvmStatic fun create() = Provider { FavoritesAdapter() } }
