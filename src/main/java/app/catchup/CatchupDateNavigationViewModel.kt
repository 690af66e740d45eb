package app.catchup

import androidx.lifecycle.viewModelScope
import app.common.toDisplayDate
import app.menu.ContextMenuItem as DateMenu
import app.repository.RemoteRepository
import com.welbera.dataprovider.models.Catchup
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import navigation.NavigationViewModel

class CatchupDateNavigationViewModel(
    private val remoteRepository: RemoteRepository,
    private val handler: CoroutineExceptionHandler
) : NavigationViewModel() {

    private val programActor = viewModelScope.actor<Int>(
        context = Dispatchers.Main,
        capacity = Channel.CONFLATED
    ) {
        // Channels load one at a time on the main thread, so catchupsByDate is never written
        // concurrently.
        for (channelId in channel) {
            // A failed fetch goes to the handler and is skipped, so the actor keeps serving later
            // requests.
            val catchups = try {
                remoteRepository.getCatchups(channelId)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                handler.handleException(coroutineContext, e)
                continue
            }
            catchups
                .map { (date, _) ->
                    DateMenu(date.toInt(), date.toDisplayDate())
                }.also {
                    // Cleared first so dates from the previous channel don't remain. The map is
                    // filled before the menus change, so observers see matching data.
                    catchupsByDate.clear()
                    catchupsByDate.putAll(catchups)
                    categoriesLiveData.value = it
                }
        }
    }

    fun requestDate(channelId: Int) {
        programActor.trySend(channelId)
    }

    val catchupsByDate: HashMap<String, List<Catchup>> = hashMapOf()

}
