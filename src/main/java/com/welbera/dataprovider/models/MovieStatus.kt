package com.welbera.dataprovider.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Where the film [movieId] was left off. */
@Entity
class MovieStatus(@PrimaryKey var movieId: Int = 0) : WatchStatus()
