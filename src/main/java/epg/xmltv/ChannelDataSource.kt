package epg.xmltv

import com.welbera.dataprovider.models.Program
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel

/** A source of guide programmes; only those inside the window below are kept. */
interface ChannelDataSource {
    /**
     * Programmes arrive one at a time on the returned channel, which is produced within the given
     * scope.
     */
    fun parse(scope: CoroutineScope): ReceiveChannel<Program>

    companion object {
        // One hour in milliseconds (60 × 60 × 1000 = 3,600,000), so 24 * HOUR is 86,400,000.
        private const val HOUR = 3_600_000L

        /** Programmes that started up to a day ago (catch-up) ... */
        fun minStartTime(): Long = System.currentTimeMillis() - 24 * HOUR

        /** ... or start within the next three days ... */
        fun maxStartTime(): Long = System.currentTimeMillis() + 72 * HOUR

        /** ... and have not ended before the last hour. */
        fun minEndTime(): Long = System.currentTimeMillis() - HOUR
    }
}

/** An XMLTV time ("yyyyMMddHHmmss Z") in milliseconds; throws ParseException. */
fun parseTime(time: String?): Long =
    SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(time ?: throw ParseException("No time", 0))!!.time
