/*
 * Drives MediaPlayer through Robolectric's ShadowMediaPlayer, where each registered MediaInfo
 * gives an address a duration and a prepare delay. The test moves the main looper's clock by hand,
 * so buffering, load timeouts and playback progress happen at exact virtual times. Each test
 * collects the listener's event codes and expects exactly one: completion in the first test, error
 * in the second.
 */
package app.media

import android.net.Uri
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import media.PlaybackRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import videoplayer.VideoPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaPlayerTest {

    @Test
    fun playsAfterBufferingPausesSeeksAndReportsTheEnd() {
        val context = RuntimeEnvironment.getApplication()
        val address = "http://127.0.0.1:8080/movie/u/p/7.mp4"
        // MediaInfo(60_000, 0) makes a 60 s clip that prepares with no delay, so the only wait
        // before playing is the request's 3000 ms buffer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(address)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val looper = shadowOf(Looper.getMainLooper())
        val events = mutableListOf<Int>()
        val player = MediaPlayer(context)
        // Player coroutines on Dispatchers.Main run on the main looper, which the test advances,
        // so the timed steps below happen on the idleFor calls.
        player.setScope(CoroutineScope(Dispatchers.Main))
        player.setListener(object : VideoPlayer.Listener {
            override fun onEvent(code: Int, status: Int) { events += code }
        })

        player.play(PlaybackRequest().apply {
            url = address
            bufferMs = 3000L
            loadTimeoutMs = 4000L
            showSubtitles = true
        })
        player.seekTo(10_000L) // before it is prepared, as the player fragments do
        looper.idle()
        assertFalse(player.isPlaying()) // prepared, still buffering
        // Once the buffer time has passed, playback starts from the 10 000 ms seek queued before
        // preparing.
        looper.idleFor(Duration.ofMillis(3000))
        assertTrue(player.isPlaying())
        assertEquals(60_000L, player.length)
        assertEquals(10_000L, player.currentPosition())

        looper.idleFor(Duration.ofMillis(2000))
        // 2000 ms of playback from 10 000 ms gives 12 000 ms.
        assertEquals(12_000L, player.position)
        player.pause()
        assertFalse(player.isPlaying())
        // A relative seek: 12 000 - 5 000 = 7 000 ms, checked after the looper runs it.
        player.seek(-5_000L)
        looper.idle()
        assertEquals(7_000L, player.currentPosition())

        player.play()
        // From 7 000 ms, the remaining 53 000 ms reach the 60 000 ms end, which must raise exactly
        // one completion event.
        looper.idleFor(Duration.ofMillis(53_000))
        assertFalse(player.isPlaying())
        assertEquals(listOf(VideoPlayer.EVENT_COMPLETED), events)
    }

    @Test
    fun aStreamThatDoesNotLoadInTimeIsReported() {
        val context = RuntimeEnvironment.getApplication()
        val address = "http://127.0.0.1:8080/live/u/p/1.m3u8"
        // Duration -1 and a 10 000 ms prepare delay, so preparing outlasts the 4000 ms load
        // timeout.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(address)), ShadowMediaPlayer.MediaInfo(-1, 10_000))
        val events = mutableListOf<Int>()
        val player = MediaPlayer(context)
        player.setScope(CoroutineScope(Dispatchers.Main))
        player.setListener(object : VideoPlayer.Listener {
            override fun onEvent(code: Int, status: Int) { events += code }
        })
        player.play(PlaybackRequest().apply { url = address; autoPlay = true; loadTimeoutMs = 4000L })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000))
        // By 12 000 ms the late prepare has finished, yet the player must still be stopped with
        // only the error event recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000)) // past the late prepare
        assertEquals(listOf(VideoPlayer.EVENT_ERROR), events)
        assertFalse(player.isPlaying())
    }
}
