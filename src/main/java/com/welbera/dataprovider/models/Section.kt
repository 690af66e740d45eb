package com.welbera.dataprovider.models

/** A row of the home screen; [active] is 1 when shown, [predefined] names the built-in rows. */
data class Section(
    val id: Int,
    val name: String,
    val active: Int,
    val categoryId: Int,
    val predefined: Predefined?
) {
    /**
     * Null for a row that is not built in, and also for a name Gson does not know.
     */
    enum class Predefined {
        RECENT_MOVIES, SERIES_CATEGORY, MOVIE_CATEGORY, RECENTLY_WATCHED, RECENT_SHOWS, LIVE_CATEGORY
    }
}
