package app.media

import android.content.Context
import android.net.Uri
import android.view.SurfaceHolder
import app.player.VideoView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import media.PlaybackRequest
import videoplayer.VideoPlayer

/**
 * The app's player (the graph hands one to the player fragments and MainFragment, and two of their
 * own to multiscreen): plays a [PlaybackRequest] with android.media.MediaPlayer on a [VideoView].
 * A released player can play again; each request gets a fresh platform player.
 */
class MediaPlayer(private val context: Context) {

    /**
     * Null before the first play and after release.
     */
    private var player: android.media.MediaPlayer? = null
    private var request: PlaybackRequest? = null
    /**
     * True from onPrepared until stop. It gates every call the platform accepts only on a prepared
     * player.
     */
    private var prepared = false
    /**
     * Holds a position asked for before prepare, applied in onPrepared. 0 means from the start.
     */
    private var pendingSeek = 0L
    /**
     * setScope must come before a play that needs a load timeout or a delayed start, or this
     * access throws.
     */
    private lateinit var scope: CoroutineScope
    private var videoView: VideoView? = null
    private var listener: VideoPlayer.Listener? = null
    private var startJob: Job? = null
    private var timeoutJob: Job? = null

    /** 0..100, applied to both channels. */
    var volume: Float = 100f
        set(value) {
            field = value
            // The platform takes a gain of 0..1, so for example 50 becomes 0.5.
            player?.setVolume(value / 100f, value / 100f)
        }

    /** Duration in ms; 0 until prepared and for live streams. */
    val length: Long
        get() = player?.takeIf { prepared }?.duration?.toLong()?.coerceAtLeast(0L) ?: 0L

    val position: Long
        get() = currentPosition()

    /**
     * Before prepare this reports the pending seek, so seek offsets build on it.
     */
    fun currentPosition(): Long = player?.takeIf { prepared }?.currentPosition?.toLong() ?: pendingSeek

    fun isPlaying(): Boolean = prepared && player?.isPlaying == true

    /** Delayed starts and load timeouts run here and end with it. */
    fun setScope(scope: CoroutineScope) {
        this.scope = scope
    }

    fun setVideoView(view: VideoView) {
        // Moves the surface callback off the old view, so that view's surface events stop reaching
        // this player.
        videoView?.surface?.holder?.removeCallback(surfaceCallback)
        videoView = view
        view.surface.holder.addCallback(surfaceCallback)
        // A surface that already exists sends no surfaceCreated, so it is attached here.
        attachDisplay()
    }

    fun setListener(listener: VideoPlayer.Listener?) {
        this.listener = listener
    }

    fun play(request: PlaybackRequest) {
        // Every request starts from a fresh platform player.
        release()
        this.request = request
        // A seek from the previous request does not carry over. A seekTo after this call sets the
        // start position.
        pendingSeek = 0L
        val mp = android.media.MediaPlayer()
        player = mp
        mp.setOnPreparedListener { onPrepared(it) }
        mp.setOnCompletionListener {
            videoView?.setPlaying(false)
            listener?.onEvent(VideoPlayer.EVENT_COMPLETED, 0)
        }
        // Returning true marks the error as handled, so the completion listener is not called as
        // well.
        mp.setOnErrorListener { _, what, _ ->
            fail(what)
            true
        }
        mp.setOnVideoSizeChangedListener { _, width, height -> videoView?.setVideoSize(width, height) }
        mp.setVolume(volume / 100f, volume / 100f)
        videoView?.let {
            it.keepScreenOn = request.keepScreenOn
            it.contentDescription = request.title
        }
        // Attaches a surface that already exists. Otherwise surfaceCreated attaches it later.
        attachDisplay()
        mp.setDataSource(context, Uri.parse(request.url))
        // This call returns at once. onPrepared or the error listener reports back later.
        mp.prepareAsync()
        // A value of 0 or less means no timeout.
        if (request.loadTimeoutMs > 0) {
            timeoutJob = scope.launch {
                delay(request.loadTimeoutMs)
                // Fires only if the stream is still unprepared. onPrepared also cancels this job.
                if (!prepared) fail(android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT)
            }
        }
    }

    private fun onPrepared(mp: android.media.MediaPlayer) {
        prepared = true
        timeoutJob?.cancel()
        val request = request ?: return
        // Applies a seek asked for while the stream was preparing.
        if (pendingSeek > 0) mp.seekTo(pendingSeek.toInt())
        if (request.showSubtitles) {
            // -1 means there is no timed-text track, and then none is selected.
            val track = mp.trackInfo.indexOfFirst { it.trackType == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT }
            if (track >= 0) mp.selectTrack(track)
        }
        // Starts at once on autoPlay or with no buffer. Otherwise it waits bufferMs, for example
        // 3000, and a pause or stop in the meantime cancels the start.
        if (request.autoPlay || request.bufferMs <= 0) play()
        else startJob = scope.launch {
            delay(request.bufferMs)
            play()
        }
    }

    private fun fail(what: Int) {
        // The player is stopped before the listener hears of the error.
        stop()
        listener?.onEvent(VideoPlayer.EVENT_ERROR, what)
    }

    fun play() {
        val mp = player ?: return
        // A play before prepare is ignored. onPrepared starts playback according to the request.
        if (!prepared) return
        startJob?.cancel()
        mp.start()
        videoView?.setPlaying(true)
    }

    fun pause() {
        startJob?.cancel()
        if (isPlaying()) player?.pause()
        videoView?.setPlaying(false)
    }

    fun stop() {
        startJob?.cancel()
        timeoutJob?.cancel()
        // A stream still preparing is reset, so a late prepare does not start it after all.
        if (prepared) player?.stop() else player?.reset()
        // Positions and seeks go back to the pending value until the next prepare.
        prepared = false
        videoView?.setPlaying(false)
        videoView?.keepScreenOn = false
    }

    fun release() {
        stop()
        // The platform player is freed, and the next play makes a new one.
        player?.release()
        player = null
    }

    /** Moves by [offsetMs] from the current position. */
    fun seek(offsetMs: Long) = seekTo(currentPosition() + offsetMs)

    /** Moves to [positionMs]; before the stream is prepared the position is kept for then. */
    fun seekTo(positionMs: Long = 0L) {
        val mp = player
        // Before prepare, the position is stored and applied in onPrepared.
        if (mp != null && prepared) mp.seekTo(positionMs.toInt()) else pendingSeek = positionMs
    }

    private fun attachDisplay() {
        val holder = videoView?.surface?.holder ?: return
        // Only a valid surface is handed to the player.
        if (holder.surface?.isValid == true) player?.setDisplay(holder)
    }

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            // The surface goes to whichever player is current when it appears.
            player?.setDisplay(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Detached so the player stops drawing to a destroyed surface.
            player?.setDisplay(null)
        }
    }
}
