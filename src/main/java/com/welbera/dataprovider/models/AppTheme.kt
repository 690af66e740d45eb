package com.welbera.dataprovider.models

/** A downloadable theme; [folder] is its directory under the themes directory. */
data class AppTheme(
    val id: Int,
    val name: String,
    val imageUrl: String?,
    val background: String?,
    val folder: String?,
    val downloadUrl: String
) : java.io.Serializable
