/*
 * Gives subclasses one call that copies the token saved in settings into the shared interceptor.
 */
package app.repository

import app.data.converters.UserSettings
import app.network.AuthInterceptor

abstract class BaseRepository(
    protected val settings: UserSettings,
    private val authInterceptor: AuthInterceptor
) {
    protected fun applyStoredToken() {
        authInterceptor.updateToken(settings.getToken())
    }
}
