package com.welbera.dataprovider.models

/** The details of a series. */
class SeriesInfo(
    val name: String?,
    val plot: String?,
    val backdrop: String?,
    val seasonCount: Int,
    val rating: String?
) {
    var isFavorite: Boolean = false
}
