package com.welbera.dataprovider.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A film of the catalogue; [added] is in seconds. */
@Entity
open class Movie {
    /**
     * In SQL the column is streamId, not id; queries must use that name.
     */
    @PrimaryKey
    @ColumnInfo(name = "streamId")
    var id: Int = 0
    var num: Int = 0
    var name: String? = null
    var posterUrl: String? = null
    var categoryId: Int = 0
    var added: Long = 0
    /**
     * The file extension in buildUrl; "mp4" unless the server sends another.
     */
    var containerExtension: String = "mp4"

    /** The address of this film's stream on [server] for [user]. */
    fun buildUrl(user: User, server: Server): String =
        "${server.url}/movie/${user.username}/${user.password}/$id.$containerExtension"
}
