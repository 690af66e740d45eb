package com.welbera.dataprovider.models

/** A video player: an external app by [packageName] and [className], or the app's own ("" package). */
data class PlayerItem(
    val id: Int,
    val name: String,
    val packageName: String,
    val className: String?,
    var selected: Boolean = false,
    var order: Int = 0
)
