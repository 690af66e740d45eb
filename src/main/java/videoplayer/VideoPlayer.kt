package videoplayer

/** Events that [app.media.MediaPlayer] reports to its [Listener]. */
object VideoPlayer {
    /** Playback reached the end of the stream. */
    const val EVENT_COMPLETED = 1005
    /** The stream failed or did not load in time; status is the platform's error code. */
    const val EVENT_ERROR = 1006

    /**
     * code is one of the EVENT_ constants; status carries its detail, such as the error code.
     */
    interface Listener {
        fun onEvent(code: Int, status: Int)
    }
}
