package chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.RemoteRepository
import com.welbera.dataprovider.models.Message
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/** The account's messages from the server: listed, marked read when opened, and new ones sent. */
class ChatViewModel(private val remoteRepository: RemoteRepository) : ViewModel() {

    // A failed request leaves the list as it was instead of ending the app.
    private val handler = CoroutineExceptionHandler { _, e -> e.printStackTrace() }
    private val messageData = MutableLiveData<List<Message>>()
    val messages: LiveData<List<Message>> = messageData

    fun load() {
        // Replaces the whole list; a failed request keeps the old one.
        viewModelScope.launch(handler) { messageData.value = remoteRepository.messages() }
    }

    fun markRead(message: Message) {
        viewModelScope.launch(handler) { remoteRepository.updateReadStatus(message.id) }
    }

    fun send(text: String) {
        viewModelScope.launch(handler) {
            // A null reply adds nothing. Sent before any load, the list holds just this message
            // until load replaces it.
            remoteRepository.sendMessage(text)?.let { messageData.value = messageData.value.orEmpty() + it }
        }
    }
}
