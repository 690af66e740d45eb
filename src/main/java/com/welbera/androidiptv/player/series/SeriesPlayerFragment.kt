/*
 * Plays a list of series episodes in the base player. After a three-second wait it copies the
 * episodes, the start index and, when resuming, the saved position from the navigation arguments
 * into the view model, then starts the current episode. playEpisode reads that shared state,
 * records a history entry, starts playback and seeks to the stored position. A completion event
 * advances the index and calls playEpisode again while a next episode exists. A timer reports
 * position and status to the view model every five seconds until destroy.
 */
package com.welbera.androidiptv.player.series

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.common.getFragmentAppComponent
import app.player.BasePlayerFragment
import media.PlaybackRequest
import videoplayer.VideoPlayer
import com.welbera.dataprovider.models.History
import com.wsmediaq.qd.R
import series.SeriesPlayerArgs
import seriesplayer.SeriesPlayerViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import utils.showMessage
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class SeriesPlayerFragment : BasePlayerFragment() {

    /**
     * Started in onViewCreated and cancelled in onDestroy; it ticks on its own thread, so each
     * tick hands its work to the view's thread.
     */
    private var progressTimer: Timer? = null

    private val viewModel: SeriesPlayerViewModel by viewModels { viewModelFactory }
    /**
     * Gives the base class the same view model instance this fragment drives.
     */
    override val playerViewModel: SeriesPlayerViewModel get() = viewModel

    private val args: SeriesPlayerArgs by navArgs()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getFragmentAppComponent()
            .seriesPlayerSubcomponentBuilder()
            .build()
            .inject(this)
    }

override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startProgressTimer()

        lifecycleScope.launchWhenCreated {
            delay(3000)
            withContext(Dispatchers.Main) {
                // Set only now, so the first onResume finds no episode and the episode starts once.
                viewModel.episodes = args.episodes.toList()
                viewModel.episodeIndex = args.episodeIndex

                if (args.resume) {
                    // When resuming, start at the episode's stored position, or 0 if it has none;
                    // otherwise position keeps whatever the view model already holds.
                    viewModel.position = viewModel.episode?.position ?: 0L
                }

                playEpisode()
            }
        }

    }

    override fun onResume() {
        super.onResume()

        // Before the delayed setup in onViewCreated no episode is set, so this restarts playback
        // only on later resumes.
        if (viewModel.episode != null) playEpisode()

    }

    override fun onDestroy() {
        super.onDestroy()
        progressTimer?.cancel()
    }

    private fun startProgressTimer() {
        progressTimer?.cancel()
        progressTimer = Timer().apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // Once the view is gone, view is null and the tick does nothing.
                    view?.post {
                        if (mediaPlayer.isPlaying()) {
                            // Remaining time: for example, a length of 3,600,000 ms and a position
                            // of 3,500,000 ms leave 100,000 ms, under the two-minute mark of
                            // 120,000 ms, so the status is watched.
                            val duration = mediaPlayer.length - mediaPlayer.position
                            val status = if (duration > TimeUnit.MINUTES.toMillis(2)) "watching" else "watched"
                            viewModel.updatePlayingState(mediaPlayer.position, status)
                        }
                    }
                }
            }, 0, 5000)
        }
    }

    private fun playEpisode() {

        lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.Main) {

                val episode = viewModel.episode
                val user = viewModel.user
                // If server, user or episode is null, the call returns without touching the
                // player.
                val server = viewModel.server ?: return@withContext

                if (user == null || episode == null)
                    return@withContext

                playerView.setTitle(viewModel.episode?.title)

                // Every start, including automatic moves to the next episode, records a history
                // entry stamped with the current time; a missing cover becomes an empty string.
                viewModel.saveHistory(
                    History(
                    episode.id,
                    "series",
                    episode.title,
                    episode.info?.cover ?: "",
                    System.currentTimeMillis())
                )


                mediaPlayer.play(
                    PlaybackRequest().apply {
                        url = episode.buildEpisodeUrl(user, server)
                        this.autoPlay = false
                        this.bufferMs = 3000
                        this.keepScreenOn = true

                        this.loadTimeoutMs = 4000

                        this.showSubtitles = true
                        this.hardwareDecode = true
                        this.title = getString(R.string.app_name)

                    }
                )

                mediaPlayer.setListener(object : VideoPlayer.Listener {
                    override fun onEvent(code: Int, status: Int) {
                        // 1005 is reported when the episode has finished playing
                        if (code == VideoPlayer.EVENT_COMPLETED){
                            showMessage("Episode Completed")
                            if (viewModel.hasNextEpisode()) {
                                // Resetting the position before advancing makes the next episode
                                // start from its beginning when playEpisode seeks.
                                viewModel.position = 0L
                                viewModel.episodeIndex++;

                                playEpisode()
                            }
                        }
                    }
                })


                // Seeking follows play, so the stored position applies to the request just loaded.
                mediaPlayer.seekTo(viewModel.position)

            }
        }

    }

}
