package com.welbera.recording.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A recording of [url] into the file [path]: [start] in milliseconds, [duration] in seconds, [status]
 * "scheduled" or "completed".
 */
@Entity
data class Recording(
    @PrimaryKey val id: Int,
    val title: String?,
    val url: String?,
    val path: String,
    val start: Long,
    val duration: Long,
    val status: String
)
