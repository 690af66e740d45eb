/*
 * Loads the seasons of one series from the remote repository into the inherited
 * categoriesLiveData.
 */
package app.seasons

import androidx.lifecycle.viewModelScope
import navigation.NavigationViewModel
import app.repository.RemoteRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class SeasonsNavigationViewModel(
    private val remoteRepository: RemoteRepository,
    private val handler: CoroutineExceptionHandler
) :
    NavigationViewModel() {

    fun updateData(id: Int) {
        // Failures go to the injected exception handler and leave the list unchanged.
        viewModelScope.launch(handler) {
            val list = remoteRepository.getSeasons(id)
            categoriesLiveData.value = list
        }
    }
}
