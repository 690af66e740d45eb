/*
 * Runs the ping, download and upload measurements for the speed test dialog and exposes their
 * outcomes as LiveData. Each start method returns early if its key is already in started, launches
 * on viewModelScope and, for the transfer tests, runs the socket call inside Dispatchers.IO.
 * Socket reports are wrapped in TestResult with their transferRateBit and posted as IN_PROGRESS or
 * COMPLETED, and only the download has a separate error stream.
 */
package app.speedtest

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.ping
import app.repository.RemoteRepository
import com.welbera.dataprovider.models.TestServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.AppSecrets
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.IRepeatListener
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import fr.bmartel.speedtest.model.UploadStorageType

class SpeedTestViewModel(
    application: Application,
    private val remoteRepository: RemoteRepository,
) :
    AndroidViewModel(application) {

    private val testServer = MutableLiveData<TestServer>()

    enum class TestStatus { START, IN_PROGRESS, COMPLETED, ERROR }
    /**
     * speedInBits is the report's transferRateBit; the fragment divides it by 2^20 to
     * display it.
     */
    data class TestResult(val speedInBits: Float, val status: TestStatus)

    /**
     * The mutable streams stay private and the getters below expose them read-only, so only this
     * class posts values.
     */
    private val _downloadResult = MutableLiveData<TestResult>()
    private val _uploadResult = MutableLiveData<TestResult>()
    private val _downloadError = MutableLiveData<SpeedTestError?>()
    private val _pingResult = MutableLiveData<Double>()

    val downloadResult: LiveData<TestResult>
        get() = _downloadResult

    val downloadError: LiveData<SpeedTestError?>
        get() = _downloadError

    val pingResult: LiveData<Double>
        get() = _pingResult

    val uploadResult: LiveData<TestResult>
        get() = _uploadResult

    /** The tests already started; each runs once per view model, as a recreated view asks again. */
    private val started = mutableSetOf<String>()

    fun startDownloadTest() {
        // add returns false when the key is already present, so a repeated call returns before
        // launching anything.
        if (!started.add("download")) return
        viewModelScope.launch {
            val downloader = SpeedTestSocket()
            downloader.addSpeedTestListener(object : ISpeedTestListener {
                override fun onCompletion(report: SpeedTestReport) {
                    // postValue can be called off the main thread, which these listener callbacks
                    // need, and when several posts arrive before the main thread runs, observers
                    // see only the last.
                    _downloadResult.postValue(TestResult(report.transferRateBit.toFloat(), TestStatus.COMPLETED))
                }

                override fun onProgress(progress: Float, report: SpeedTestReport) {
                    _downloadResult.postValue(TestResult(report.transferRateBit.toFloat(), TestStatus.IN_PROGRESS))
                }

                override fun onError(error: SpeedTestError?, message: String?) {
                    _downloadError.postValue(error)
                }
            })
            withContext(Dispatchers.IO) {
                // Downloads for at most 15000 ms, reporting progress every 150 ms.
                downloader.startFixedDownload(AppSecrets.speedTestUrl("10G"), 15000, 150)
            }
        }
    }

    fun startPing() {
        if (!started.add("ping")) return
        viewModelScope.launch {
            val pingResults = ping(AppSecrets.pingHost())
            // -1.0 marks a failed ping, and then nothing is posted, so the fragment's ping
            // observer, which starts the download, never fires.
            if (pingResults != -1.0) {
                _pingResult.postValue(pingResults)
            }
        }
    }

    fun startUploadTest() {
        if (!started.add("upload")) return
        viewModelScope.launch {
            val uploader = SpeedTestSocket()
            // FILE_STORAGE makes the library keep the upload payload in a file rather than in
            // memory.
            uploader.setUploadStorageType(UploadStorageType.FILE_STORAGE)
            withContext(Dispatchers.IO) {
                // Repeats uploads of 100000-byte payloads within a 15000 ms window, reporting
                // every 150 ms, and onCompletion fires once the window ends.
                uploader.startUploadRepeat(AppSecrets.speedTestUrl("empty.php"), 15000, 150, 100000,
                    object : IRepeatListener {
                        override fun onCompletion(report: SpeedTestReport) {
                            _uploadResult.postValue(TestResult(report.transferRateBit.toFloat(), TestStatus.COMPLETED))
                        }

                        override fun onReport(report: SpeedTestReport) {
                            _uploadResult.postValue(TestResult(report.transferRateBit.toFloat(), TestStatus.IN_PROGRESS))
                        }
                    })
            }
        }
    }
}
