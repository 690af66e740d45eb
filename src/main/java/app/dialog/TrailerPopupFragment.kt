/*
 * Plays a video in a popup through the YouTube IFrame player. onViewCreated sets up the player
 * view, the ready callback loads the video id taken from the arguments, and an error or the end of
 * playback dismisses the popup. The close callback runs from onDestroy, so it fires whenever the
 * fragment is destroyed, whether by these dismiss calls or otherwise.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import app.binding.TrailerPopupBinding
import app.common.viewBinding
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.wsmediaq.qd.R

/**
 * The video id is kept in the arguments, so the system can recreate the popup with the no-argument
 * constructor; the close callback is not kept, and a recreated popup closes without one.
 */
class TrailerPopupFragment() : BaseDialogFragment() {
    /**
     * Read from the arguments on each access. requireArguments throws when no arguments were set,
     * and a missing key gives an empty id.
     */
    private val videoId: String get() = requireArguments().getString("videoId", "")
    /**
     * Defaults to a no-op, which is what a popup made with the no-argument constructor keeps.
     */
    private var onDismiss: () -> Unit = {}
    private val binding by viewBinding(TrailerPopupBinding::bind)

    constructor(videoId: String, onDismiss: () -> Unit) : this() {
        arguments = bundleOf("videoId" to videoId)
        this.onDismiss = onDismiss
    }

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
            // The player is built with controls(0), which hides the IFrame player's own playback
            // controls.
            playerView.initialize(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    // Starts the video at zero seconds.
                    youTubePlayer.loadVideo(videoId, 0f)
                }

                override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
                    // requireContext throws if the fragment is no longer attached when the error
                    // arrives.
                    Toast.makeText(requireContext(), "There is an error playing this video", Toast.LENGTH_SHORT).show()
                    dismiss()
                }

                override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
                    if (state == PlayerState.ENDED) {
                        dismiss()
                    }
                }
            }, IFramePlayerOptions.Builder().controls(0).build())
        }
    }
}
