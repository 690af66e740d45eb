/*
 * Exposes the user configuration LiveData held by AppSettings, with no state of its own.
 */
package userconfig

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.welbera.dataprovider.models.UserConfig
import app.common.AppSettings

class UserConfigViewModel(private val settings: AppSettings) : ViewModel() {
    val userConfig: LiveData<UserConfig>
        get() = settings.getLiveConfig()
}
