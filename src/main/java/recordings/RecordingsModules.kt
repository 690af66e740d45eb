/*
 * Provides the recordings screen's fragment, its RecordingAdapter and its RecordingViewModel, each
 * built anew on every get().
 */
package recordings

import app.di2.ViewModelFactory
import app.recordings.RecordingAdapter
import com.welbera.recording.RecordingRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object RecordingFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<RecordingAdapter>) =
        Provider { RecordingsFragment(factory.get(), adapter.get()) }
}
object RecordingListModule { @JvmStatic fun create() = Provider { RecordingAdapter() } }
object RecordingViewModelModule {
    /**
     * The view model takes the recording repository and the coroutine exception handler that
     * receives its delete failures.
     */
    @JvmStatic fun create(recordings: Provider<RecordingRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { RecordingViewModel(recordings.get(), handler.get()) }
}
