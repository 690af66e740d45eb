/*
 * Runs a video player screen that turns remote-control keys into play, pause and seek requests and
 * shows a progress readout that refreshes every second. Subclasses supply the media player and a
 * player view model. The player must be set before onViewCreated, which hands it the lifecycle
 * scope and the video surface and starts the ticker. The ticker runs on its own Timer thread but
 * posts each update to the view, so player reads and view writes happen on the main thread. Seeks
 * build up in an offset, and a second, restartable timer applies it 500 ms after the last key
 * press.
 */
package app.player

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.binding.FragmentPlayerBinding
import app.common.viewBinding
import app.controls.ControlsViewModel
import app.data.converters.DateFormatter
import app.input.KeyEventHandler
import app.media.MediaPlayer
import app.widget.PlayerView
import androidx.navigation.fragment.NavHostFragment
import java.util.Timer
import java.util.TimerTask

abstract class BasePlayerFragment : BaseFragment() {

    private val binding by viewBinding(FragmentPlayerBinding::bind)
    protected val controlsViewModel: ControlsViewModel by activityViewModels { viewModelFactory }
    abstract val playerViewModel: PlayerViewModel
    /**
     * Built lazily on first use because it needs the context, which exists only once the fragment
     * is attached.
     */
    protected val playerView by lazy { PlayerView(requireContext()) }

    /**
     * Subclasses must assign this before onViewCreated runs, since that method and onStop both use
     * it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mediaPlayer: MediaPlayer

    private var progressTimer: Timer? = null
    private var hideInfoTimer: Timer? = null

    /**
     * Milliseconds of pending seek, summed over key presses since the last commit and reset to
     * zero once applied; for example, three right presses make 15000.
     */
    @Volatile
    private var seekOffset: Long = 0L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates here; the binding delegate binds to this root view when it is first read.
        return FragmentPlayerBinding.inflate(inflater, container, false).root
    }

    /**
     * The player is stopped before release, so mediaPlayer must be initialised by subclasses
     * before this runs. The graph hands the same player to the main screen, whose view comes back
     * (and plays) before a popped player screen is destroyed, so it is released when this screen
     * stops, and its listener dropped; onResume starts it again. The ticker stops with it, so the
     * position kept for that restart stays the last one played.
     */
    override fun onStop() {
        super.onStop()
        progressTimer?.cancel()
        mediaPlayer.setListener(null)
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mediaPlayer.setScope(lifecycleScope)
        startProgressTimer()

        binding.surface.setController(playerView)
        mediaPlayer.setVideoView(binding.surface)
        binding.surface.isFocusable = true
        binding.surface.isFocusableInTouchMode = true

        controlsViewModel.exitEvent.observe(viewLifecycleOwner, ::onPlaybackFinished)

        binding.surface.setOnKeyListener(::onKeyPressed)
        binding.surface.requestFocus()
    }

    override fun onStart() {
        super.onStart()
        // Restarts the ticker that onStop cancelled; on the first start the view exists as well,
        // and startProgressTimer cancels the timer already running, so only one ticks.
        if (view != null) startProgressTimer()
    }

    private fun startProgressTimer() {
        progressTimer?.cancel()
        progressTimer = Timer().apply {
            // Fires at once and then every 1000 ms on the Timer thread; ticks that arrive while no
            // view exists are dropped.
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() { postProgressUpdate() }
            }, 0L, 1000L)
        }
    }

    private fun postProgressUpdate() {
        view?.post { updateProgressUi() }
    }

    private fun updateProgressUi() {
        val position = mediaPlayer.currentPosition()
        val length = mediaPlayer.length
        playerViewModel.position = position
        playerView.playingTime = DateFormatter.formatTime(position)
        playerView.totalTime = DateFormatter.formatTime(length)
        playerView.progress = DateFormatter.progressPercent(length, position)
        playerView.currentTime = DateFormatter.format(DateFormatter.now(), "EEEEE, hh:mma")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hideInfoTimer?.cancel()
        progressTimer?.cancel()
    }

    // ── Playback finished → navigate back ──

    private fun onPlaybackFinished(@Suppress("UNUSED_PARAMETER") integer: Int?) {
        // Any value of the exit event pops this screen off the navigation back stack.
        NavHostFragment.findNavController(this).popBackStack()
    }

    // ── Remote-control key handling ──

    private fun onKeyPressed(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Every event is passed to KeyEventHandler first, including key-up events, which then
        // return false.
        KeyEventHandler.handle(event)
        if (event.action != KeyEvent.ACTION_DOWN) return false

        // The listener returns false for handled keys as well, so it never marks the event as
        // consumed.
        when (keyCode) {
            KeyEvent.KEYCODE_SPACE,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause()
                else
                    mediaPlayer.play()
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> mediaPlayer.play()

            KeyEvent.KEYCODE_MEDIA_PAUSE -> mediaPlayer.pause()

            KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                seekBy(-5_000L)
                binding.txtInfo.visibility = View.VISIBLE
                // Shows the pending offset and the target time, which is the current position plus
                // the offset; at 60000 ms with two left presses, the offset is -10000 and the
                // target is 50000.
                binding.txtInfo.text = "-${DateFormatter.formatOffset(seekOffset)} / " +
                        DateFormatter.formatTime(mediaPlayer.currentPosition() + seekOffset)
            }

            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                seekBy(5_000L)
                binding.txtInfo.visibility = View.VISIBLE
                binding.txtInfo.text = "+${DateFormatter.formatOffset(seekOffset)} / " +
                        DateFormatter.formatTime(mediaPlayer.currentPosition() + seekOffset)
            }

            else -> return false
        }
        return false
    }

    // Accumulates the seek offset; it is applied 500 ms after the last call.
    private fun seekBy(delta: Long) {
        // A step is accepted only while the projected target stays between 0 and the media length;
        // at 3000 ms, a -5000 step would give -2000 and is ignored, so the offset stays unchanged.
        synchronized(seekOffset) {
            val duration = mediaPlayer.length
            val projected = mediaPlayer.currentPosition() + seekOffset + delta
            if (projected in 0..duration) seekOffset += delta
        }

        // Each press cancels the pending commit and schedules a new one 500 ms later, so a burst
        // of presses is applied once.
        hideInfoTimer?.cancel()
        hideInfoTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() { scheduleSeekCommit() }
            }, 500L)
        }
    }

    fun scheduleSeekCommit() {
        synchronized(seekOffset) {
            // The timer thread only posts the commit, which then runs on the main thread, and it
            // is skipped if the view is gone.
            view?.post { commitSeek() }
        }
    }

    private fun commitSeek() {
        // Passes the accumulated offset to seek, then clears it so the next burst starts from
        // zero.
        mediaPlayer.seek(seekOffset)
        binding.txtInfo.visibility = View.GONE
        seekOffset = 0L
    }
}
