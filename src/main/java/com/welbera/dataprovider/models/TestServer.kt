package com.welbera.dataprovider.models

/** A server the speed test downloads from. */
data class TestServer(val name: String, val url: String)
