package app.menu2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import navigation.NavigationViewModel
import app.repository.RemoteRepository

@OptIn(ObsoleteCoroutinesApi::class)
class EventCategoriesViewModel(
    private val remoteRepository: RemoteRepository,
    private val handler: CoroutineExceptionHandler
) : NavigationViewModel() {

    /**
     * The conflated channel keeps at most one pending request. Repeated calls during a fetch
     * collapse into a single later fetch.
     */
    private val categoriesActor = viewModelScope.actor<Unit>(
        context = Dispatchers.IO,
        capacity = Channel.CONFLATED
    ) {
        for (request in channel) {
            // postValue is needed because this runs on the IO dispatcher. A failed fetch goes to
            // the handler and the loop goes on, so later requests are still served.
            try {
                categoriesLiveData.postValue(remoteRepository.eventCategories())
            } catch (e: Exception) {
                handler.handleException(coroutineContext, e)
            }
        }
    }

    fun requestCategories() {
        categoriesActor.trySend(Unit)
    }
}
