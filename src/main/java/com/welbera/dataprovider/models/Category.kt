package com.welbera.dataprovider.models

import androidx.room.Entity

/** A category of [type] "live", "movie" or "series"; [locked] ones are behind the parental PIN. */
@Entity(primaryKeys = ["id", "type"])
class Category(
    override val id: Int,
    val name: String,
    val type: String = "",
    var locked: Boolean = false
) : Menu {
    /**
     * The key on id and type lets the same id appear once per type. The menus show the name.
     */
    override val title: String get() = name
}
