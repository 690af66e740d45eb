package com.welbera.dataprovider.models

/** A season of a series; [id] is the season number. */
data class Season(override val id: Int, override val title: String) : Menu
