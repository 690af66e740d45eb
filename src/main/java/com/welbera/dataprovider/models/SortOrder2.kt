package com.welbera.dataprovider.models

/** How film and series lists are sorted. */
enum class SortOrder2 { DEFAULT, A_TO_Z, Z_TO_A, DATE_ADDED }
