/*
 * Exposes the completed recordings as paged LiveData and deletes a recording in the background.
 */
package recordings

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.welbera.recording.RecordingRepository
import com.welbera.recording.db.Recording
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/** The finished recordings, paged for RecordingAdapter; deleting one removes its file and row. */
class RecordingViewModel(
    private val recordingRepository: RecordingRepository,
    private val handler: CoroutineExceptionHandler
) : ViewModel() {

    /**
     * Built once when the view model is created, and toLiveData(20) pages the completed recordings
     * 20 at a time.
     */
    val recordings: LiveData<PagedList<Recording>> = recordingRepository.allCompleted().toLiveData(20)

    fun delete(recording: Recording) {
        // The job is cancelled if the view model is cleared first, and exceptions go to handler.
        viewModelScope.launch(handler) { recordingRepository.delete(recording) }
    }
}
