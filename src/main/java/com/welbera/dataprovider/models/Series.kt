package com.welbera.dataprovider.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A series of the catalogue; [lastModified] is in seconds, [trailer] a video id. */
@Entity
open class Series {
    @PrimaryKey
    @ColumnInfo(name = "seriesId")
    var id: Int = 0
    var num: Int = 0
    var name: String? = null
    var coverUrl: String? = null
    var categoryId: Int = 0
    var lastModified: Long = 0
    var trailer: String? = null
}
