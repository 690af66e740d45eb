package com.welbera.dataprovider.models

/** An app offered to install; [iconUrl] is its poster, [image] its backdrop. */
data class AppItem(
    val id: Int,
    val name: String,
    val description: String?,
    val iconUrl: String?,
    val image: String?,
    val packageName: String?,
    val downloadUrl: String?
)
