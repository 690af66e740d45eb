package com.welbera.dataprovider.models

import androidx.room.Entity

/** A film or episode that was played, [timestamp] in milliseconds. */
@Entity(primaryKeys = ["id", "type"])
data class History(
    val id: Int,
    val type: String,
    val title: String,
    val imageUrl: String,
    val timestamp: Long
)
