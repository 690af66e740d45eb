package com.welbera.dataprovider.models

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** Where the episode [episodeId] of the series [seriesId] was left off. */
@Entity(indices = [Index("seriesId")])
class SeriesStatus(var seriesId: Int = 0, @PrimaryKey var episodeId: Int = 0) : WatchStatus()
