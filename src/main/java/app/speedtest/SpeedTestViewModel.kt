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
import oa.c_2
import oa.d_2
import pa.a_2
import pa.b_2
import qa.e_2

/**
 * Runs the ping, download and upload tests and posts their results as LiveData; the fragment
 * decides the order in which they run.
 */
class SpeedTestViewModel(
    application: Application,
    private val remoteRepository: RemoteRepository,
) :
    AndroidViewModel(application) {

    private val testServer = MutableLiveData<TestServer>()

    enum class TestStatus { START, IN_PROGRESS, COMPLETED, ERROR }
    /**
     * speedInBits is the value taken from the report's b(); the fragment divides it by 2^20 to
     * display it.
     */
    data class TestResult(val speedInBits: Float, val status: TestStatus)

    private val _downloadResult = MutableLiveData<TestResult>()
    private val _uploadResult = MutableLiveData<TestResult>()
    private val _downloadError = MutableLiveData<qa.c_2?>()
    private val _pingResult = MutableLiveData<Double>()

    val downloadResult: LiveData<TestResult>
        get() = _downloadResult

    val downloadError: LiveData<qa.c_2?>
        get() = _downloadError

    val pingResult: LiveData<Double>
        get() = _pingResult

    val uploadResult: LiveData<TestResult>
        get() = _uploadResult

    fun startDownloadTest() {
        viewModelScope.launch {
            val downloader = d_2()
            downloader.o(object : b_2 {
                override fun a(report: c_2) {
                    // postValue is used because these callbacks may run off the main thread; quick
                    // successive posts can merge, so observers may see only the latest value.
                    _downloadResult.postValue(TestResult(report.b().toFloat(), TestStatus.COMPLETED))
                }

                override fun b(progress: Float, report: c_2) {
                    _downloadResult.postValue(TestResult(report.b().toFloat(), TestStatus.IN_PROGRESS))
                }

                override fun c(error: qa.c_2?, message: String?) {
                    _downloadError.postValue(error)
                }
            })
            // The transfer call is blocking, so it runs on the IO dispatcher to keep the main
            // thread free.
            withContext(Dispatchers.IO) {
                downloader.x("https://speedtest.example/10G", 15000, 150)
            }
        }
    }

    fun startPing() {
        viewModelScope.launch {
            val pingResults = ping("www.google.com")
            // -1.0 means the ping failed, and nothing is posted in that case.
            if (pingResults != -1.0) {
                _pingResult.postValue(pingResults)
            }
        }
    }

    fun startUploadTest() {
        viewModelScope.launch {
            val downloader = d_2()
            // The upload is configured with a storage mode before the transfer starts.
            downloader.u(e_2.FILE_STORAGE)
            withContext(Dispatchers.IO) {
                downloader.y("https://speedtest.example/speed/empty.php", 15000, 150, 100000,
                    object : a_2 {
                        override fun a(report: c_2) {
                            _uploadResult.postValue(TestResult(report.b().toFloat(), TestStatus.COMPLETED))
                        }

                        override fun b(report: c_2) {
                            _uploadResult.postValue(TestResult(report.b().toFloat(), TestStatus.IN_PROGRESS))
                        }
                    })
            }
        }
    }
}
