package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.binding.TrailerPopupBinding
import app.common.viewBinding
import ca.c_2
import ca.d_2
import ca.f_2
import com.wsmediaq.qd.R

class TrailerPopupFragment(
    private val videoId: String,
    private val onDismiss: () -> Unit
) : BaseDialogFragment() {
    private val binding by viewBinding(TrailerPopupBinding::bind)

    override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trailer_popup, group, false)
    }

    override fun onDestroy() {
        onDismiss.invoke()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            playerView.e(object : da.a_2() {
                override fun a(youTubePlayer: f_2) {
                    youTubePlayer.d(videoId, 0f)
                }

                override fun d(youTubePlayer: f_2, error: c_2) {
                    Toast.makeText(requireContext(), "There is an error playing this video", Toast.LENGTH_SHORT).show()
                    dismiss()
                }

                override fun i(youTubePlayer: f_2, state: d_2) {
                    if (state == d_2.ENDED) {
                        dismiss()
                    }
                }
            }, ea.a_2.a_3().d(0).c())
        }
    }
}
