package com.welbera.dataprovider.models

/** An entry of a menu list: an id and the text shown for it. */
interface Menu {
    val id: Int
    /**
     * The text a menu list shows for the entry.
     */
    val title: String
}
