package start

import androidx.lifecycle.ViewModel
import app.common.AppSettings
import app.repository.AppRepository

/** The start screen's config download; a failed download leaves the stored config as it was. */
class StartViewModel(private val repository: AppRepository, private val settings: AppSettings) : ViewModel() {
    /**
     * A failure or a null result falls back to the stored config; the error is only printed.
     */
    suspend fun fetchConfig() = runCatching { repository.updateConfig() }.onFailure { it.printStackTrace() }.getOrNull() ?: settings.getConfig()
}
