package com.welbera.dataprovider.models

/**
 * The signed-in account. [status] is "Active", "Expired" or "Blocked"; [expiryDate] is in seconds,
 * 0 meaning no expiry.
 */
data class User(
    val username: String,
    val password: String,
    val status: String,
    val expiryDate: Long,
    val name: String?
)
