/*
 * Plays a movie and reports its progress. onViewCreated starts a five-second progress timer,
 * observes the movie, playingState and movieInfo LiveData, then asks the view model to load the
 * movie. A loaded movie together with a true playingState leads to startMovie, which saves
 * history, plays the movie URL, seeks and requests the movie info whose title is shown. The timer
 * sends position and status back until the view is destroyed.
 */
package com.welbera.androidiptv.player.movies

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.common.getFragmentAppComponent
import app.data.converters.DateFormatter
import media.PlaybackRequest
import app.player.BasePlayerFragment
import com.welbera.dataprovider.models.History
import com.welbera.dataprovider.models.Movie
import com.welbera.dataprovider.models.MovieInfo
import com.welbera.dataprovider.models.MovieResult
import com.wsmediaq.qd.R
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import moviePlayer.MoviePlayerFragmentArgs
import moviePlayer.MoviePlayerViewModel

class MoviePlayerFragment : BasePlayerFragment() {

    override val playerViewModel: MoviePlayerViewModel by viewModels { defaultViewModelProviderFactory }
    private val navArgs by navArgs<MoviePlayerFragmentArgs>()

    /**
     * Created in onViewCreated and cancelled in onDestroyView; startProgressTimer cancels any
     * previous one first, so a repeated call does not leave an older timer running.
     */
    private var progressTimer: Timer? = null

    private fun onMovieResult(result: MovieResult?) {
        DateFormatter.log("MovieResult returned")
        if (playerViewModel.playingState.value == true && result != null) {
            // With resume set, the saved position from the result replaces the view model's
            // position, with null falling back to 0; without resume the existing position is kept.
            if (navArgs.resume)
                playerViewModel.position = result.position ?: 0L
            startMovie(result)
        }
    }

    private fun onCanPlay(canPlay: Boolean) {
        DateFormatter.log("Can Play returned")
        if (canPlay) {
            // Playback needs both a loaded movie and a true playingState; this and onMovieResult
            // each check the other condition, so the movie starts in either order of arrival.
            playerViewModel.movie.value?.let { movie ->
                if (navArgs.resume)
                    playerViewModel.position = movie.position ?: 0L
                startMovie(movie)
            }
        }
    }

    private fun onMovieInfo(info: MovieInfo) {
        playerView.setTitle(info.title)
    }

    /**
     * Saves history for the movie and starts its playback.
     */
    private fun startMovie(movie: Movie) {
        // Without user and server no URL can be built, so neither history nor playback happens.
        if(playerViewModel.user == null) return
        if(playerViewModel.server == null) return

        // Save history for movie
        playerViewModel.saveHistory(
            History(
                movie.id,
                "movie",
                movie.name ?: "",
                movie.posterUrl ?: "",
                System.currentTimeMillis()
            )
        )
        mediaPlayer.play(PlaybackRequest().also {
            it.url = movie.buildUrl(playerViewModel.user!!, playerViewModel.server!!)
            it.autoPlay = false
            it.bufferMs = 3000L
            it.keepScreenOn = true
            it.loadTimeoutMs = 4000L
            it.showSubtitles = true
            it.hardwareDecode = true
            it.title = getString(R.string.app_name)
        })
        // The seek uses the position chosen in onMovieResult or onCanPlay, and movie info is
        // requested after playback has started.
        mediaPlayer.seekTo(playerViewModel.position)
        playerViewModel.loadMovieInfo(movie.id)
    }

    private fun startProgressTimer() {
        progressTimer?.cancel()
        // The task runs on a background timer thread but posts to the view, so the player is read
        // on the main thread, and nothing is posted once view is null.
        progressTimer = Timer(false).also {
            it.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    view?.post {
                        // Only while playing: before the length is known "0 - 0" would read as
                        // watched at position 0.
                        if (!mediaPlayer.isPlaying()) return@post
                        // Example: length 600000 ms and position 500000 ms leave 100000 ms, below
                        // the two-minute 120000 ms limit, so the status is watched; at position
                        // 400000 it stays watching.
                        val status = if (mediaPlayer.length - mediaPlayer.position > TimeUnit.MINUTES.toMillis(2)) {
                            "watching"
                        } else {
                            "watched"
                        }
                        playerViewModel.updateMovieStatus(mediaPlayer.position, status)
                    }
                }
            }, 0, TimeUnit.SECONDS.toMillis(5))
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the film when playing is allowed (the state is always set, so only a false value stops it).
        if (playerViewModel.playingState.value != true) return
        playerViewModel.movie.value?.let { startMovie(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startProgressTimer()
        playerViewModel.movie.observe(viewLifecycleOwner) {
            onMovieResult(it)
        }
        playerViewModel.playingState.observe(viewLifecycleOwner) {
            onCanPlay(it)
        }
        playerViewModel.movieInfo.observe(viewLifecycleOwner) {
            onMovieInfo(it)
        }
        playerViewModel.loadMovie(navArgs.movie)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getFragmentAppComponent().moviePlayerSubcomponentBuilder().build().inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is not tied to the view lifecycle, so it is stopped here along with the view.
        progressTimer?.cancel()
    }
}
