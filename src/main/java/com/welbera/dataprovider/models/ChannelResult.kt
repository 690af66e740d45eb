package com.welbera.dataprovider.models

import androidx.room.ColumnInfo
import androidx.room.Ignore

/** A channel as the lists show it: with its favourite flag and the programmes loaded for it. */
class ChannelResult : Channel() {
    /**
     * Filled from a query column of this name, not from a column of the channel table.
     */
    @ColumnInfo(name = "is_favorite")
    var isFavorite: Boolean? = null

    /**
     * Not a column: empty unless the programmes are set after the query.
     */
    @Ignore
    var programs: List<Program> = emptyList()
}
