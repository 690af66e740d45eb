/*
 * Runs a three-stage network check in a dialog: ping, then download, then upload, each started by
 * the previous stage's result. The fragment observes four LiveData streams from
 * SpeedTestViewModel, writes each value into a text label and drives one shared speed gauge, which
 * the download and then the upload results both move. Only startPing is called directly; the
 * download is started from the ping handler, and the upload from either download completion or a
 * download error.
 */
package app.speedtest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.SpeedtestDialogBinding
import app.common.roundToDecimals
import app.common.viewBinding
import app.dialog.BaseDialogFragment
import app.di2.ViewModelFactory
import fr.bmartel.speedtest.model.SpeedTestError

class SpeedTestDialogFragment(factory: ViewModelFactory) : BaseDialogFragment() {

    private val binding by viewBinding(SpeedtestDialogBinding::bind)
    private val viewModel: SpeedTestViewModel by viewModels { factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are bound to viewLifecycleOwner so they are dropped with the view, and a new
        // view receives the latest value of each stream again as soon as it observes.
        viewModel.downloadError.observe(viewLifecycleOwner) {
            onDownloadError(it)
        }

        viewModel.downloadResult.observe(viewLifecycleOwner) {
            updateDownloadProgress(it)
        }

        viewModel.uploadResult.observe(viewLifecycleOwner) {
            updateUploadProgress(it)
        }

        viewModel.pingResult.observe(viewLifecycleOwner) {
            updatePingResult(it)
        }

        viewModel.startPing()
    }

    private fun updateDownloadProgress(result: SpeedTestViewModel.TestResult) {
        with(binding) {
            // Dividing by 2^20 gives the displayed figure, for example 52,428,800 bits per second
            // becomes 50.0, shown as Mb/s.
            val speedInMbps = result.speedInBits / 1048576 // Convert bits to megabits
            val roundedSpeedInMbps = speedInMbps.roundToDecimals(2)

            // Only a COMPLETED result writes the number into the label and chains to the upload
            // test, while IN_PROGRESS results only move the gauge and show In Progress.
            if (result.status == SpeedTestViewModel.TestStatus.COMPLETED) {
                txtDownloadSpeed.text = "Download Speed\n$roundedSpeedInMbps Mb/s"

                binding.speedView.withTremble = false
                binding.speedView.setSpeedAt(0f)
                binding.speedView.stop()
                viewModel.startUploadTest()
            } else {
                txtDownloadSpeed.text = "Download Speed\nIn Progress"
            }

            binding.speedView.setSpeedAt(roundedSpeedInMbps)
        }
    }

    // A download error ends the download test on a failed label and starts the upload test.
    private fun onDownloadError(error: SpeedTestError?) {
        binding.txtDownloadSpeed.text = "Download Speed\nFailed"
        viewModel.startUploadTest()
    }

    private fun updateUploadProgress(result: SpeedTestViewModel.TestResult) {
        with(binding) {
            val speedInMbps = result.speedInBits / 1048576
            val roundedSpeedInMbps = speedInMbps.roundToDecimals(2)

            // Upload completion is the last stage, so unlike the download branch it starts nothing
            // further.
            if (result.status == SpeedTestViewModel.TestStatus.COMPLETED) {
                txtUploadSpeed.text = "Upload Speed\n$roundedSpeedInMbps Mb/s"

                binding.speedView.withTremble = false
                binding.speedView.setSpeedAt(0f)
                binding.speedView.stop()
            } else {
                txtUploadSpeed.text = "Upload Speed\nIn Progress"
            }

            binding.speedView.setSpeedAt(roundedSpeedInMbps)
        }
    }

    private fun updatePingResult(pingTime: Double) {
        with(binding) {
            // The Double is converted to Float before rounding to one decimal for display.
            txtPing.text = "Ping Time\n${pingTime.toFloat().roundToDecimals(1)} ms"
            // The ping result starts the download test, which in turn starts the upload when it
            // completes; the view model runs each test once, so results delivered again to a
            // recreated view start nothing new.
            viewModel.startDownloadTest()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SpeedtestDialogBinding.inflate(inflater, container, false).root
    }
}
