package com.welbera.dataprovider.models

/** A sports event on the channels [channelIds]; [startTime] is in milliseconds. */
class SportsEvent(
    val id: Int,
    val title: String,
    val startTime: Long,
    val channelIds: IntArray
) {
    var channel: ChannelResult? = null
}
