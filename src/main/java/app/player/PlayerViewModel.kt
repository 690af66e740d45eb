/*
 * Holds the state that player screens share: the last playback position written by the fragment's
 * ticker, the user and server read from settings on each access, and history saves run in the view
 * model's coroutine scope.
 */
package app.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.AppSettings
import app.repository.HistoryRepository
import com.welbera.dataprovider.models.History
import com.welbera.dataprovider.models.Server
import com.welbera.dataprovider.models.User
import kotlinx.coroutines.launch

abstract class PlayerViewModel(
    private val settings: AppSettings,
    private var historyRepository: HistoryRepository? = null
) : ViewModel() {

    /**
     * Starts as true.
     */
    val playingState: LiveData<Boolean> = MutableLiveData(true)

    open var position: Long = 0L

    val user: User?
        get() = settings.getUser()

    fun saveHistory(history: History) {
        viewModelScope.launch {
            // With no repository, the launched coroutine does nothing and the history entry is not
            // saved.
            historyRepository?.save(history)
        }
    }

    val server: Server?
        get() = settings.getServer()
}
