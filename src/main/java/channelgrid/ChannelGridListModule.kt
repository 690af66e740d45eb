/*
 * Supplies a Provider that makes a new, dependency-free ChannelAdapter on each get().
 */
package channelgrid

import app.channels2.ChannelAdapter
import javax.inject.Provider

object ChannelGridListModule { @JvmStatic fun create() = Provider { ChannelAdapter() } }
