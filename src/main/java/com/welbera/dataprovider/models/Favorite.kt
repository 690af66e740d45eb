package com.welbera.dataprovider.models

import androidx.room.Entity
import java.util.Date

/**
 * The content [reference] of [type] "live", "movie" or "series" marked as a favourite, at
 * [position] in the favourites list. A removed favourite is kept with [removed] = 1 so the removal
 * can be synced.
 */
@Entity(primaryKeys = ["type", "reference"])
open class Favorite(
    var type: String = "",
    var reference: Int = 0,
    var position: Int = 0,
    var removed: Int = 0,
    var updatedAt: Date = Date()
)
