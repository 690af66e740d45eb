package channelgrid

import adapters.ChannelAdapter
import javax.inject.Provider

object ChannelGridListModule { @JvmStatic fun create() = Provider { ChannelAdapter() } }
