package com.welbera.dataprovider.models

/** A problem reported on the stream [id] of [type] "Live", "Movies" or "Series". */
data class Report(val id: Int, val type: String, val message: String)
