package authentication

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.AppSettings
import app.repository.AuthRepository
import com.welbera.dataprovider.models.UserConfig
import core.AuthState
import core.toAuthState
import kotlinx.coroutines.launch

/** Automatic sign-in with the stored token (or stored user); every attempt, retries too, is posted to the one [state]. */
class AuthViewModel(private val repository: AuthRepository, private val settings: AppSettings) : ViewModel() {
    private val state = MutableLiveData<AuthState>()

    /**
     * Comes straight from settings, so it follows config changes stored there.
     */
    fun userConfig(): LiveData<UserConfig> = settings.getLiveConfig()

    fun authenticate(): LiveData<AuthState> {
        // Each call starts a new attempt and returns the same LiveData, so observers see every
        // result in the order the attempts finish.
        viewModelScope.launch { state.value = repository.authorize().toAuthState() }
        return state
    }
}
