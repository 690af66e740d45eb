package com.welbera.dataprovider.models

import androidx.room.ColumnInfo

/** A series with the watch status of its last watched episode and its favourite flag. */
class SeriesResult : Series() {
    var episodeId: Int? = null
    var position: Long? = null
    var status: String? = null

    @ColumnInfo(name = "is_favorite")
    var isFavorite: Boolean = false
}
