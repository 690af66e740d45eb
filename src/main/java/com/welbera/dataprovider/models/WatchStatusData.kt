/*
 * Groups the watch status lists for movies and for series.
 */
package com.welbera.dataprovider.models

data class WatchStatusData(
    val movies: List<MovieStatus>,
    val series: List<SeriesStatus>
)
