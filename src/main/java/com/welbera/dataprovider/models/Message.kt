package com.welbera.dataprovider.models

/** A message between the account and the service. */
data class Message(val id: Int, val content: String?)
