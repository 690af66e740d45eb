/*
 * Plays a local file: onViewCreated stores the navigation path in the view model, and one second
 * later startPlayback turns it into a file URL, plays it and seeks to the stored position.
 */
package com.welbera.androidiptv.player.local

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.common.getFragmentAppComponent
import app.player2.LocalPlayerFragmentArgs
import app.player2.LocalPlayerViewModel
import media.PlaybackRequest
import app.player.BasePlayerFragment
import com.wsmediaq.qd.R

class LocalPlayerFragment : BasePlayerFragment() {

    override val playerViewModel: LocalPlayerViewModel by viewModels { defaultViewModelProviderFactory }
    private val navArgs by navArgs<LocalPlayerFragmentArgs>()

    /**
     * Plays the local file at the stored path.
     */
    private fun startPlayback() {
        mediaPlayer.play(PlaybackRequest().also {
            it.url = "file://${playerViewModel.path}"
            it.autoPlay = false
            it.bufferMs = 3000L
            it.keepScreenOn = true
            it.loadTimeoutMs = 4000L
            it.showSubtitles = true
            it.hardwareDecode = true
            it.title = getString(R.string.app_name)
        })

        // Seeking right after play resumes from the position kept in the view model instead of at
        // zero.
        mediaPlayer.seekTo(playerViewModel.position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before the delayed start, because startPlayback reads the path only from the view
        // model.
        playerViewModel.path = navArgs.path

        // Start playback after 1 second.
        view.postDelayed({
            startPlayback()
        }, 1000L)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getFragmentAppComponent().localPlayerSubcomponentBuilder().build().inject(this)
    }
}
