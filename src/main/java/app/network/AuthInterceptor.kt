/*
 * Holds one token that any thread can replace with updateToken, and attaches the latest value to
 * each request as it passes through.
 */
package app.network

import com.welbera.dataprovider.models.AccessToken
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the current session token with every request as its Authorization header. */
class AuthInterceptor : Interceptor {
    /**
     * Volatile so a token set on one thread is seen by requests running on other threads.
     */
    @Volatile
    private var token: AccessToken? = null

    fun updateToken(token: AccessToken?) {
        this.token = token
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // With no token set, the request goes out unchanged.
        val token = token ?: return chain.proceed(chain.request())
        // header() replaces any existing Authorization value, built as tokenType, a space, then
        // accessToken, for example "Bearer abc".
        return chain.proceed(
            chain.request().newBuilder().header("Authorization", "${token.tokenType} ${token.accessToken}").build()
        )
    }
}
