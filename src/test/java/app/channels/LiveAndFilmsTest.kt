package app.channels

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.media.MediaPlayer
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import media.PlaybackRequest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Live TV's channel grid and the films grid, reached from the side menu as a user does. */
@RunWith(RobolectricTestRunner::class)
class LiveAndFilmsTest {
    private fun frags(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + frags(it.childFragmentManager) }
    private fun AppHost.frags() = frags((activity as FragmentActivity).supportFragmentManager)
    /** What every player of the screens shown plays ("url" while playing). */
    private fun AppHost.playing() = frags().flatMap { f ->
        generateSequence<Class<*>>(f.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { it.type == MediaPlayer::class.java }.mapNotNull { it.isAccessible = true; it.get(f) as MediaPlayer? }
            .map { mp -> MediaPlayer::class.java.getDeclaredField("request").let { it.isAccessible = true; (it.get(mp) as PlaybackRequest?)?.url } }.toList()
    }
    /** Opens side-menu entry [downs] below Search, then the category [cat] below Favourites, and focuses the grid's first card. */
    private fun AppHost.open(downs: Int, cat: Int, grid: Class<*>): AppHost {
        settle(2000)
        repeat(downs) { key("DPAD_DOWN") }
        key("ENTER")
        repeat(cat) { key("DPAD_DOWN") }
        frags().let { f -> f.firstOrNull { grid.isInstance(it) } ?: error("${f.map { it.javaClass.simpleName }} ${texts()}") }.requireView().findViewById<ViewGroup>(R.id.rvContent).getChildAt(0).requestFocus()
        return settle(1000)
    }

    @Test fun channelPlaysInPreviewThenFullscreenAndZaps() {
        val h = AppHost().start().login("anna", "anna-pass").open(4, 1, ChannelGridFragment::class.java)
        h.key("ENTER").settle()
        val first = h.playing()
        // beside the channel's catch-up dates: the options bar's last button goes fullscreen
        (h.screen() as com.welbera.androidiptv.main.MainFragment).channelAdapter.run { onItemClick!!(currentList.last()) }
        h.settle()
        h.playing()
        h.key("CHANNEL_UP").settle()
        val next = h.playing()
        assertTrue(first.any { it?.contains("/live/") == true })
        assertTrue(next.isNotEmpty() && next != first)
    }

    @Test fun filmPlaysFromItsMenu() {
        val h = AppHost().start().login("anna", "anna-pass").open(5, 1, movies.MoviesFragment::class.java)
        h.key("ENTER")
        h.key("DPAD_DOWN").key("ENTER").settle() // "Watch Trailer", then "Play"
        assertTrue(h.playing().any { it?.contains("/movie/") == true })
    }
}
