/*
 * Provides a new LoginViewModel on each get(), built from an AuthRepository and AppSettings
 * fetched at that moment.
 */
package login

import app.common.AppSettings
import app.login.LoginViewModel
import app.repository.AuthRepository
import javax.inject.Provider

object LoginViewModelModule {
    @JvmStatic fun create(auth: Provider<AuthRepository>, settings: Provider<AppSettings>) =
        Provider { LoginViewModel(auth.get(), settings.get()) }
}
