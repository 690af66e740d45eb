package com.welbera.dataprovider.models

import androidx.room.ColumnInfo

/** A film with its watch status and favourite flag. */
class MovieResult : Movie() {
    /**
     * Nullable: null when the film has no watch status.
     */
    var position: Long? = null
    var status: String? = null

    /**
     * Must be provided by the query under this name; it is not a column of Movie.
     */
    @ColumnInfo(name = "is_favorite")
    var isFavorite: Boolean = false
}
