/*
 * Runs SyncRepository against a signed-in TestNet, using a programme-guide data source built the
 * way RepositoryProvider builds it. The playlist test syncs, edits the backend's lists in place,
 * syncs again, and checks which rows were added, kept, marked or deleted. The guide test checks
 * the progress value, the number of programmes stored, and an entry that follows one with a bad
 * time.
 */
package app.repository

import app.common.AppSecrets
import app.di.RepositoryProvider
import app.network.TestNet
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncRepositoryTest {
    private fun signedIn(test: suspend (TestNet, SyncRepository) -> Unit) = runBlocking {
        val net = TestNet()
        net.authRepository().login("anna", "anna-pass")
        val guide = RepositoryProvider.createChannelDataSource(net.client, AppSecrets.epgUrl(), net.db.programDao())
        test(net, SyncRepository(net.api, net.db, net.settings, guide, net.auth))
        net.backend.stop()
    }

    @Test fun playlistSyncAddsReordersAndRemoves() = signedIn { net, repo ->
        assertEquals(SyncRepository.SyncState.COMPLETED, repo.syncPlaylist())
        assertEquals(listOf(1, 2, 3), net.db.channelDao().getChannelIds().sorted())
        // the stand-in drops channel 2, live category 3 and series 202, and adds channel 4
        net.backend.list("channels").remove(1)
        net.backend.list("channels").add(JsonParser.parseString("""{"id":4,"num":4,"name":"Music","epgId":"music","categoryId":1}"""))
        net.backend.data.getAsJsonObject("categories").getAsJsonArray("live").remove(2)
        net.backend.list("series").remove(1)
        assertEquals(SyncRepository.SyncState.COMPLETED, repo.syncPlaylist())
        assertEquals(listOf(1, 2), net.db.categoryDao().getIdsByType("live").sorted())
        // Channel 2 is still stored after the backend dropped it, but its num is now
        // Int.MAX_VALUE. The dropped live category and series are deleted outright.
        assertEquals(listOf(1, 2, 3, 4), net.db.channelDao().getChannelIds().sorted())
        assertEquals(Int.MAX_VALUE, net.db.channelDao().getChannel(2).num)
        assertEquals(listOf(201), net.db.seriesDao().getAllSeriesIds())
    }

    @Test fun guideSyncStoresProgrammesInsideWindow() = signedIn { net, repo ->
        var progress = 0
        repo.syncPrograms { progress = it }
        // The last progress value reported equals the stored programme count, 7.
        assertEquals(7, progress)
        assertEquals(7, net.db.programDao().count())
        // Evening News follows the programme with a bad time
        val evening = net.db.programDao().getProgramAt("news24", net.backend.t0 + 100 * 60_000L)!!
        assertEquals("Evening News" to "The day in review.", evening.title to evening.description)
    }
}
