/*
 * Checks DateFormatter's clock text, progress percentage, guide-window filter and hex encoding
 * against fixed values.
 */
package app.data.converters

import com.welbera.dataprovider.models.Program
import org.junit.Assert.assertEquals
import org.junit.Test

class DateFormatterTest {
    private fun program(start: Long, stop: Long) = Program().also { it.start = start; it.stop = stop }

    @Test fun playTimesProgressAndGuideWindow() {
        assertEquals("01:05", DateFormatter.formatTime(65_000))
        assertEquals("1:02:05", DateFormatter.formatTime(3_725_000))
        // The first argument is the whole: 50,000 of 200,000 is 25, and a zero whole gives 0.
        assertEquals(25, DateFormatter.progressPercent(200_000, 50_000))
        assertEquals(0, DateFormatter.progressPercent(0, 50_000))
        // The window from 100 to 300 keeps only the programme that runs from 100 to 200.
        val kept = DateFormatter.filterBetween(listOf(program(0, 100), program(100, 200), program(300, 400)), 100, 300)
        assertEquals(listOf(100L), kept.map { it.start })
        assertEquals("0a0f", DateFormatter.toHex(byteArrayOf(10, 15)))
    }
}
