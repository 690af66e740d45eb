package com.welbera.dataprovider.models

/** A favourite with the id and image of the content it refers to. */
class FavoriteWithData : Favorite() {
    /**
     * Not stored: filled from query columns of these names.
     */
    var itemId: Int = 0
    var image: String? = null
}
