/*
 * Returns a Provider that builds a new AuthViewModel from the auth repository and settings on each
 * get().
 */
package auth

import app.common.AppSettings
import app.repository.AuthRepository
import authentication.AuthViewModel
import javax.inject.Provider

object AuthViewModelModule {
    @JvmStatic fun create(auth: Provider<AuthRepository>, settings: Provider<AppSettings>) =
        Provider { AuthViewModel(auth.get(), settings.get()) }
}
