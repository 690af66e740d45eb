package com.welbera.dataprovider.models

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A guide entry; [start] and [stop] are in milliseconds, [channelId] is the guide's channel id. */
@Entity(indices = [Index("channelId"), Index("start")])
class Program {
    @PrimaryKey
    var id: Int = 0
    var title: String? = null
    var description: String? = null
    /**
     * Start is indexed for the time-range lookups of the guide.
     */
    var start: Long = 0
    var stop: Long = 0
    /**
     * A String like Channel.epgId, not the numeric Channel.id.
     */
    var channelId: String? = null
}
