/*
 * Works out the app's sign-in state and returns it as an AuthResult. authorize first loads the
 * stored token into the interceptor and checks it against the profile endpoint. If that call is
 * not successful, it falls back to login with the username and password saved in settings. login
 * sends the app id and credentials encrypted by the Crypto instance, saves the returned token and
 * server, and maps the user's status string to a result. Any thrown exception is printed and
 * becomes AuthResult.Error.
 */
package app.repository

import app.data.converters.AuthResult
import app.data.converters.Crypto
import app.data.converters.UserSettings
import app.network.Api
import app.network.AuthInterceptor
import com.welbera.dataprovider.models.AccessToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.format.DateTimeFormat

class AuthRepository(
    private val settings: UserSettings,
    private val authInterceptor: AuthInterceptor,
    private val aes: Crypto,
    private val appId: String,
    private val api: Api
) {
    /**
     * Returns NoToken when nothing is stored, and Unknown when the profile succeeds without data
     * or with an unrecognised status. Only an "Active" user is written back to settings.
     */
    suspend fun authorize(): AuthResult = withContext(Dispatchers.IO) {
        try {
            val token = settings.getToken() ?: return@withContext AuthResult.NoToken
            authInterceptor.updateToken(token)

            // Validate stored credentials by calling the profile endpoint.
            val profile = api.getProfile()
            if (profile.isSuccessful) {
                val data = profile.data ?: return@withContext AuthResult.Unknown
                settings.setServer(data.server)
                return@withContext when (data.user.status) {
                    "Active" -> AuthResult.Active(data.user.also { settings.setUser(it) })
                    "Expired" -> AuthResult.Expired(data.user)
                    "Blocked" -> AuthResult.Blocked(data.user)
                    else -> AuthResult.Unknown
                }
            }

            // If profile check fails, attempt credential-based login silently.
            val storedUser = settings.getUser() ?: return@withContext AuthResult.Unknown
            // On this fallback path, login saves the new token itself.
            return@withContext login(storedUser.username, storedUser.password)
        } catch (e: Throwable) {
            e.printStackTrace()
            AuthResult.Error
        }
    }

    suspend fun login(username: String, password: String): AuthResult =
        withContext(Dispatchers.IO) {
            try {
                // The interceptor's token is cleared before the credential request is sent.
                authInterceptor.updateToken(null)
                val loginResponse = api.login(
                    aes.encrypt(appId),
                    aes.encrypt(username),
                    aes.encrypt(password)
                )

                if (!loginResponse.isSuccessful) return@withContext AuthResult.Failed

                // A successful response is assumed to carry data, so a null here throws and ends
                // in Error through the catch.
                val data = loginResponse.data!!
                // Expiry must match "yyyy-MM-dd HH:mm:ss" and is read in the default time zone. A
                // malformed string throws, which also ends in Error.
                val expiryMillis = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                    .parseMillis(data.expiry)

                val token = AccessToken().apply {
                    accessToken = data.token
                    expiresAt = expiryMillis
                    // Falls back to "Bearer" when the response omits a token type.
                    tokenType = data.tokenType ?: "Bearer"
                }
                settings.setToken(token)
                // Server is stored only when present, whereas authorize always sets it.
                data.server?.let { settings.setServer(it) }

                // The token is already saved at this point, so a missing user still leaves it
                // stored and returns Unknown.
                val user = data.user ?: return@withContext AuthResult.Unknown
                when (user.status) {
                    "Active" -> AuthResult.Active(user.also { settings.setUser(it) })
                    "Expired" -> AuthResult.Expired(user)
                    "Blocked" -> AuthResult.Blocked(user)
                    else -> AuthResult.Unknown
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                AuthResult.Error
            }
        }
}
