/*
 * Parses the guide served by the test backend through the channel data source. It checks that only
 * programmes inside the window remain, in their order, with matching titles, descriptions and
 * channel ids, so a rejected entry must not shift or taint the ones after it.
 */
package epg.xmltv

import app.common.AppSecrets
import app.di.RepositoryProvider
import app.network.TestNet
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XmltvParserTest {
    /** Rejected programmes (outside the window, a bad time) must not drop or taint later ones. */
    @Test fun guideKeepsProgrammesInsideWindow() = runBlocking {
        val net = TestNet()
        val source = RepositoryProvider.createChannelDataSource(net.client, AppSecrets.epgUrl(), net.db.programDao())
        val programs = source.parse(this).toList()
        assertEquals(
            listOf("World Report" to "News from abroad.", "Evening News" to "The day in review.", "Match Day" to "Live football.",
                "Tennis Today" to "Highlights.", "Cartoon Hour" to "Animated fun.", "Toon Short" to "On now, a few minutes long.", "Toon Quiz" to "Starts soon."),
            programs.map { it.title to it.description })
        assertEquals(listOf("news24", "news24", "sport1", "sport1", "toons", "toons", "toons"), programs.map { it.channelId })
        // Stops the backend that TestNet started, so it does not outlive the test.
        net.backend.stop()
    }
}
