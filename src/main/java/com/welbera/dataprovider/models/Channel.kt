package com.welbera.dataprovider.models

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A live channel; [num] is its place in the server's list, [tvArchive] 1 when it has catch-up. */
@Entity(indices = [Index("categoryId")])
open class Channel : Menu {
    @PrimaryKey
    override var id: Int = 0
    var num: Int = 0
    var name: String? = null
    var iconUrl: String? = null
    var epgId: String? = null
    var categoryId: Int = 0
    /**
     * getStreamUrl does not read this: it builds the address from server, user and id. Example:
     * url "S", user "u"/"p", id 12 gives "S/live/u/p/12.m3u8".
     */
    var url: String? = null
    var added: Long = 0
    var tvArchive: Int = 0

    /**
     * A channel with no name shows as an empty entry.
     */
    override val title: String get() = name ?: ""

    /** The address of this channel's stream on [server] for [user], in the [ext] container. */
    fun getStreamUrl(user: User, server: Server, ext: String = "m3u8"): String =
        "${server.url}/live/${user.username}/${user.password}/$id.$ext"

    /**
     * Empty, so that extension functions can be declared on Channel.Companion.
     */
    companion object
}
