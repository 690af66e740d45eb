package com.welbera.dataprovider.models

/** A past programme that can be played again; the timestamps are in seconds. */
data class Catchup(
    val title: String,
    val description: String?,
    val startTimestamp: Long,
    val stopTimestamp: Long
)
