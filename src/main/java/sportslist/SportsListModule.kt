/*
 * Provides a new SportsAdapter on each get().
 */
package sportslist

import javax.inject.Provider
import sports.SportsAdapter

object SportsListModule { @JvmStatic fun create() = Provider { SportsAdapter() } }
