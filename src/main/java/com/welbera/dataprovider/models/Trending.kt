package com.welbera.dataprovider.models

/** A trending title shown on the home screen. */
data class Trending(val title: String?, val imageUrl: String?)
