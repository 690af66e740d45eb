package epglist

import javax.inject.Provider

object EpgListModule { @JvmStatic fun create() = Provider { EpgAdapter() } }
