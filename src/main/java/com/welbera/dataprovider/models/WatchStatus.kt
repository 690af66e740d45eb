/*
 * Abstract base for watch progress records, with a playback position, a status string, and
 * creation and update times that Gson reads from snake_case keys.
 */
package com.welbera.dataprovider.models

import java.util.Date

import com.google.gson.annotations.SerializedName

abstract class WatchStatus {

    var position: Long = 0
    var status: String = ""

    @SerializedName("created_at")
    var createdAt: Date = Date()
    @SerializedName("updated_at")
    var updatedAt: Date = Date()

    companion object {
        const val STATUS_WATCHED = "watched"
        const val STATUS_WATCHING = "watching"
    }
}
