package com.welbera.dataprovider.models

/** A channel, film or series found by name; [type] is "live", "movie" or "series". */
data class SearchResult(val id: Int, val type: String, val name: String?, val image: String?)
