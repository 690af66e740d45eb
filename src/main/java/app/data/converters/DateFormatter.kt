package app.data.converters

import com.orhanobut.logger.Logger
import com.welbera.dataprovider.models.Catchup
import com.welbera.dataprovider.models.Episode
import com.welbera.dataprovider.models.MovieInfo
import com.welbera.dataprovider.models.Program
import com.welbera.dataprovider.models.Server
import com.welbera.dataprovider.models.User
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/** Times, dates, durations, hex, catch-up addresses and logging shared by the app. */
object DateFormatter {

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun now(): Long = currentTimeMillis()

    /**
     * A new SimpleDateFormat is made per call, because one is not thread-safe. It uses the default
     * locale and time zone.
     */
    fun format(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    fun formatMillis(millis: Long, pattern: String): String = format(millis, pattern)

    fun formatDate(millis: Long, pattern: String): String = format(millis, pattern)

    /** A clock time of the day in the user's time-format [pattern]. */
    fun formatTime(millis: Long, pattern: String): String = format(millis, pattern)

    /** A play position or length: "H:mm:ss", or "mm:ss" under an hour. */
    fun formatTime(millis: Long): String {
        // The sign is dropped. For example, 3725000 ms gives "1:02:05" and -65000 ms gives
        // "01:05".
        val s = abs(millis) / 1000
        return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60)
        else "%02d:%02d".format(s / 60, s % 60)
    }

    /** A seek offset, shown without its sign. */
    fun formatOffset(millis: Long): String = formatTime(millis)

    /**
     * For example, length 200000 and position 50000 give 25. A position past the end gives 100,
     * and a length of 0 gives 0.
     */
    fun progressPercent(length: Long, position: Long): Int =
        if (length > 0) (position.coerceIn(0, length) * 100 / length).toInt() else 0

    fun formatDateTime(millis: Long, timePattern: String): String = format(millis, "dd/MM/yyyy $timePattern")

    private fun minutes(millis: Long): String {
        // Truncates to whole minutes. For example, 5400000 ms gives "1h 30m" and 59999 ms gives
        // "0m".
        val m = TimeUnit.MILLISECONDS.toMinutes(millis)
        return if (m >= 60) "%dh %02dm".format(m / 60, m % 60) else "${m}m"
    }

    /** How far a film or episode was watched, [position] in milliseconds. */
    fun formatWatchTime(position: Long): String = "Watched ${minutes(position)}"

    /**
     * Catch-up timestamps are in seconds, hence the * 1000.
     */
    fun formatDuration(catchup: Catchup): String = minutes((catchup.stopTimestamp - catchup.startTimestamp) * 1000)

    /**
     * Programme start and stop are in milliseconds, the same unit isOnAir compares with
     * currentTimeMillis.
     */
    fun totalTime(program: Program): String = "Total Time : ${minutes(program.stop - program.start)}"

    fun formatDate(info: MovieInfo): String = info.releaseDate.orEmpty()

    fun formatEpisodeDate(episode: Episode): String = episode.info?.releaseDate.orEmpty()

    /**
     * The start counts as on air, the stop does not.
     */
    fun isOnAir(program: Program): Boolean = currentTimeMillis() in program.start until program.stop

    /** A programme can still be recorded while it has not ended. */
    fun isRecordable(program: Program): Boolean = program.stop > currentTimeMillis()

    /** The programmes that overlap [from, to). */
    fun filterBetween(programs: List<Program>, from: Long, to: Long): List<Program> =
        programs.filter { it.stop > from && it.start < to }

    /**
     * The timeshift address of [catchup] on the stream [streamId]: its length in minutes and its
     * start as yyyy-MM-dd:HH-mm.
     */
    fun buildCatchupUrl(catchup: Catchup, user: User, server: Server, streamId: Int): String? {
        // An empty or reversed window gives no address.
        if (catchup.stopTimestamp <= catchup.startTimestamp) return null
        // Converts seconds to whole minutes. For example, 5400 s gives 90.
        val length = (catchup.stopTimestamp - catchup.startTimestamp) / 60
        // Uses the device's default time zone.
        val start = format(catchup.startTimestamp * 1000, "yyyy-MM-dd:HH-mm")
        return "${server.url}/timeshift/${user.username}/${user.password}/$length/$start/$streamId.ts"
    }

    /**
     * Two lowercase digits per byte, with negative bytes taken unsigned. For example, byte -1
     * gives "ff".
     */
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    fun log(message: String) = Logger.d(message)

    fun logValue(value: String) = Logger.v(value)

    /** Notes a downloaded file (a theme preview) as kept in the cache. */
    fun cacheFile(path: String) = Logger.d("Cached $path")
}
