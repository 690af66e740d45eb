package com.welbera.dataprovider.models

/** A notification shown on the home screen. */
data class AppNotification(val id: Int, val title: String?, val imageUrl: String?)
