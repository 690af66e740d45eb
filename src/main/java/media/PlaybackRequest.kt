package media

/** What [app.media.MediaPlayer.play] is asked to play and how. */
class PlaybackRequest {
    /** The stream or file address. */
    var url: String? = null
    /** Start as soon as the stream is prepared; otherwise start once [bufferMs] have buffered. */
    var autoPlay: Boolean = false
    /**
     * Milliseconds to buffer before starting; this applies only when autoPlay is false.
     */
    var bufferMs: Long = 0L
    /** Keeps the screen on while this request plays. */
    var keepScreenOn: Boolean = false
    /** A stream not prepared within this time is given up and reported as an error; 0 waits forever. */
    var loadTimeoutMs: Long = 0L
    /** Selects the stream's first subtitle track when it has one. */
    var showSubtitles: Boolean = false
    /** android.media.MediaPlayer always decodes with the platform's (hardware) codecs; kept as asked. */
    var hardwareDecode: Boolean = true
    /** Read out for the video surface (its content description). */
    var title: String? = null
}
