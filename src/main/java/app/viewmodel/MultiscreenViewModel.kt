package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.AppSettings
import app.repository.CategoriesRepository
import app.repository.ChannelRepository
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.Menu
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Multiscreen's state: which of the two panes a pick is for, the live categories, and the channels
 * of each category picked (one list per pick).
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MultiscreenViewModel(
    private val categoriesRepository: CategoriesRepository,
    private val channelRepository: ChannelRepository,
    private val settings: AppSettings
) : ViewModel() {

    /**
     * Says which pane the next pick is for; it starts at 1 and only selectPlayer changes it.
     */
    private var player = 1
    private val categoriesLiveData = MutableLiveData<List<Menu>>()
    val categories: LiveData<List<Menu>> get() = categoriesLiveData
    /**
     * With a buffer of one, tryEmit succeeds without suspending, but a pick made while nothing
     * collects is lost because nothing is replayed.
     */
    private val selectedCategory = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    val channels: Flow<List<ChannelResult>> =
        selectedCategory.flatMapLatest { id -> flow { emit(channelRepository.getChannelsFlow(id).first()) } }

    fun selectedPlayer() = player

    fun selectPlayer(id: Int) {
        player = id
    }

    fun currentUser() = settings.getUser()

    fun currentServer() = settings.getServer()

    suspend fun loadChannel(id: Int) = channelRepository.channelWithId(id)

    fun selectCategory(id: Int) {
        selectedCategory.tryEmit(id)
    }

    /** Loads the live categories (locked ones only when no parental pin is set) for the category menu. */
    fun loadCategories() {
        viewModelScope.launch {
            // Each call starts another collector that writes into the same LiveData.
            categoriesRepository.getLiveCategories(!settings.hasParentalPin).collect { categoriesLiveData.value = it }
        }
    }
}
