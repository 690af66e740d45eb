/*
 * Holds the list of themes for the themes screen. loadThemes fetches the themes from AppRepository
 * and publishes them to themes, or sets the inherited errorState when the fetch fails. selectTheme
 * stores an installed manifest through settings.
 */
package main.themes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.details.DetailsViewModel as BaseMediaViewModel
import app.common.AppSettings
import app.data.converters.Resource
import app.repository.AppRepository
import app.repository.FavoriteRepository
import app.repository.RemoteRepository
import com.welbera.dataprovider.models.AppTheme
import com.welbera.dataprovider.models.ThemeManifest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ThemesViewModel (
    remoteRepository: RemoteRepository,
    private val repository: AppRepository,
    settings : AppSettings,
    favoriteRepository: FavoriteRepository,
    handler: CoroutineExceptionHandler
)
    : BaseMediaViewModel(remoteRepository, favoriteRepository, handler, settings = settings) {

    /**
     * A private mutable backing field, exposed only as read-only LiveData through themes.
     */
    private val themesLiveData : MutableLiveData<List<AppTheme>> = MutableLiveData<List<AppTheme>>()
    val themes : LiveData<List<AppTheme>> get() {
        return themesLiveData
    }
    
    /** The installed theme becomes the one ThemedResources draws with. */
    fun selectTheme(manifest: ThemeManifest) = settings?.setSelectedTheme(manifest)

    /**
     * Each call launches a new fetch, and the latest result replaces the list.
     */
    fun loadThemes() {
        // themes() does its work on IO; the LiveData values are set here, on the main thread.
        viewModelScope.launch {
            val result = repository.themes()
            if (result.status == Resource.Status.SUCCESS) {
                // Null data becomes an empty list, so the grid is cleared instead of keeping old
                // items.
                themesLiveData.value = result.data ?: listOf()
            } else {
                // Any status other than SUCCESS leaves themes unchanged and posts this message.
                errorState.value = "Error getting themes"
            }
        }
    }
}
