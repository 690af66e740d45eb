package com.welbera.dataprovider.models

/** The streaming server of the account; [url] is the base of every stream address. */
data class Server(val url: String)
