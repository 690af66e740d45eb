package com.welbera.dataprovider.models

/**
 * An item of a home row: [type] is "live", "movie", "series", "app", "theme" or "notification";
 * [imageUrl] is its poster, [image] and [video] its backdrop.
 */
data class SectionItem(
    val id: Int,
    val itemId: Int,
    val type: String,
    val title: String?,
    val subtitle: String?,
    val image: String?,
    val imageUrl: String?,
    val video: String?
)
