/*
 * Plays a catchup recording: onViewCreated copies the navigation arguments into the view model,
 * and after a delay startPlayback builds the URL from the catchup, user, server and stream id,
 * plays it and seeks to the stored position. onResume repeats this while playingState is true.
 */
package com.welbera.androidiptv.player.catchup

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import catchup.CatchupPlayerFragmentArgs
import catchup.CatchupPlayerViewModel
import app.common.getFragmentAppComponent
import app.data.converters.DateFormatter
import media.PlaybackRequest
import app.player.BasePlayerFragment
import com.wsmediaq.qd.R

class CatchupPlayerFragment : BasePlayerFragment() {

    override val playerViewModel: CatchupPlayerViewModel by viewModels { defaultViewModelProviderFactory }
    private val navArgs by navArgs<CatchupPlayerFragmentArgs>()

    /**
     * Builds the Play-Catchup URL and plays it.
     */
    private fun startPlayback() {
        // Without both user and server no URL can be built, so playback is silently skipped;
        // nothing here retries except a later onResume with playingState true.
        if(playerViewModel.user == null) return
        if(playerViewModel.server == null) return

        mediaPlayer.play(PlaybackRequest().also {
            it.url = DateFormatter.buildCatchupUrl(playerViewModel.catchup, playerViewModel.user!!, playerViewModel.server!!, navArgs.streamId)
            it.autoPlay = false
            it.bufferMs = 3000L
            it.keepScreenOn = true
            it.loadTimeoutMs = 4000L
            it.showSubtitles = true
            it.hardwareDecode = true
            it.title = getString(R.string.app_name)
        })

        // Seeking right after play resumes from the position kept in the view model instead of
        // starting at zero.
        mediaPlayer.seekTo(playerViewModel.position)
    }

    override fun onResume() {
        super.onResume()

        // Do not replay unless playing state is true.
        if(playerViewModel.playingState.value != true) return

        startPlayback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These must be set before the delayed start, because startPlayback reads catchup from the
        // view model while the stream id still comes from navArgs.
        playerViewModel.path = navArgs.path
        playerViewModel.catchup = navArgs.catchup
        playerView.setTitle(playerViewModel.catchup.title)

        // Start playback after 3 seconds.
        view.postDelayed({
            startPlayback()
        }, 3000L)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getFragmentAppComponent().catchupPlayerSubcomponentBuilder().build().inject(this)
    }
}
