/*
 * Drives the recording service against a local HLS playlist. A schedule intent whose start is
 * already past should make it copy the playlist's segments into the output file and mark the row
 * completed. A second schedule intent carrying only the id is expected to remove both the row and
 * the file. The row is polled through the repository because the service works off the test's
 * thread.
 */
package com.welbera.recording

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordingServiceTest {
    @get:Rule val folder = TemporaryFolder()

    private val repository = RecordingRepository(RuntimeEnvironment.getApplication())
    private fun row() = runBlocking { repository.get(7) }

    /**
     * Polls every 50 ms until check holds or ten seconds pass, returning either way, so the
     * asserts after it are what report a timeout.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test fun recordsHlsSegmentsThenCancelRemovesIt() {
        val dir = folder.newFolder("live")
        File(dir, "a.ts").writeText("AA")
        File(dir, "b.ts").writeText("BB")
        // Two segments and an end tag make the playlist finite, so the expected output is their
        // bytes joined in order: AA then BB gives AABB.
        File(dir, "1.m3u8").writeText("#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\na.ts\n#EXTINF:1,\nb.ts\n#EXT-X-ENDLIST\n")
        val out = File(folder.root, "rec/Channel/Show/01012026.ts")
        val service = Robolectric.buildService(RecordingService::class.java).create().get()
        val schedule = Intent(RecordingService.ACTION_SCHEDULE).putExtra("id", 7).putExtra("title", "Show")
            .putExtra("url", File(dir, "1.m3u8").toURI().toString()).putExtra("path", out.path)
            .putExtra("duration", 60L).putExtra("start", System.currentTimeMillis() - 1000)
        service.onStartCommand(schedule, 0, 1)
        waitFor { row()?.status == "completed" }
        assertEquals("completed", row()?.status)
        assertEquals("AABB", out.readText())

        service.onStartCommand(Intent(RecordingService.ACTION_SCHEDULE).putExtra("id", 7), 0, 2)
        waitFor { row() == null }
        assertNull(row())
        assertFalse(out.exists())
    }
}
