package com.welbera.dataprovider.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A reminder for the programme [id]; [start] and [stop] are in milliseconds. */
@Entity
data class Reminder(
    @PrimaryKey val id: Int,
    val title: String?,
    val description: String? = null,
    val channelId: Int,
    val channelTitle: String,
    val start: Long,
    val stop: Long,
    val epgChannelId: String? = null
)
