/*
 * Exposes the live user configuration from the settings and runs logins through the repository.
 * Each login result is converted to a login state and delivered as LiveData.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.common.AppSettings
import app.data.converters.LoginState as LoginResult
import app.data.converters.toLoginState
import app.repository.AuthRepository
import com.welbera.dataprovider.models.UserConfig
import kotlinx.coroutines.Dispatchers

class LoginViewModel(
    private val repository: AuthRepository,
    settings: AppSettings
) : ViewModel() {
    private val config = settings.getLiveConfig()

    val userConfig: LiveData<UserConfig> get() = config

    /**
     * Each call builds a fresh LiveData. Its block runs on the IO dispatcher once it is observed
     * and emits a single converted result.
     */
    fun login(username: String, password: String): LiveData<LoginResult> = liveData(Dispatchers.IO) {
        emit(repository.login(username, password).toLoginState())
    }
}
