package com.welbera.dataprovider.models

/** The session token; [expiresAt] is in milliseconds. */
class AccessToken {
    var accessToken: String = ""
    /**
     * 0 until a token is set. Milliseconds, so compare with System.currentTimeMillis(), not a
     * seconds clock.
     */
    var expiresAt: Long = 0
    var tokenType: String = "Bearer"
}
