package com.welbera.dataprovider.models

/** A category of sports events. */
data class EventCategory(override val id: Int, override val title: String) : Menu
