/*
 * Fetches the app list from AppRepository in viewModelScope and exposes it to the UI as read-only
 * LiveData. A failed fetch leaves the list untouched and reports through the inherited
 * statusState.
 */
package app.main.apps

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.details.DetailsViewModel as BaseMediaViewModel
import app.data.converters.Resource
import app.repository.AppRepository
import app.repository.FavoriteRepository
import app.repository.RemoteRepository
import com.welbera.dataprovider.models.AppItem
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class AppsViewModel(
    remoteRepository: RemoteRepository,
    private val repository: AppRepository,
    favoriteRepository: FavoriteRepository,
    handler: CoroutineExceptionHandler
) : BaseMediaViewModel(remoteRepository, favoriteRepository, handler) {

    private val appsLiveData = MutableLiveData<List<AppItem>>()
    val apps: LiveData<List<AppItem>>
        get() = appsLiveData

    fun loadApps() {
        viewModelScope.launch {
            val resource = repository.apps()
            // Any status other than SUCCESS takes the error branch and keeps the previous list. A
            // success with null data posts an empty list, so observers still receive an update.
            if(resource.status == Resource.Status.SUCCESS) {
                appsLiveData.postValue(resource.data?: listOf())
            } else {
                statusState.postValue("Error getting apps")
            }
        }
    }
}
