package app.channels

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.media.MediaPlayer
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import media.PlaybackRequest
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.data.converters.ThemeDefaults
import app.player.BasePlayerFragment
import settings.SettingsViewModel
import com.welbera.androidiptv.multiscreen.MultiscreenFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowMediaPlayer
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
    /** Opens side-menu entry [downs] below Search, then the category [cat] below Favourites, and moves into the grid. */
    private fun AppHost.open(downs: Int, cat: Int, grid: Class<*>): AppHost {
        settle(2000)
        repeat(downs) { key("DPAD_DOWN") }
        key("ENTER")
        repeat(cat) { key("DPAD_DOWN") }
        key("DPAD_RIGHT") // from the side menu into the grid, not the options bar
        assertTrue(frags().first { grid.isInstance(it) }.requireView().findViewById<ViewGroup>(R.id.rvContent).hasFocus())
        return this
    }

    @Test fun channelPlaysInPreviewThenFullscreenAndZaps() {
        val h = AppHost().start().login("anna", "anna-pass").open(4, 1, ChannelGridFragment::class.java)
        h.key("ENTER").settle()
        val first = h.playing()
        h.key("ENTER").settle()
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

    /** Focuses the (focusable holder of the) shown text [label] and presses centre. */
    private fun AppHost.press(label: String): AppHost {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(root()) ?: error("$label not in ${texts()}")
        while (!v.isFocusable) v = v.parent as View
        v.requestFocus()
        return key("DPAD_CENTER")
    }

    @Test fun playPauseAndGatheredSeekByKeys() {
        val h = AppHost()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) } // a ten-minute film
        h.start().login("anna", "anna-pass").open(5, 1, movies.MoviesFragment::class.java)
        h.key("ENTER").press("Play").settle()
        val player = (h.screen() as BasePlayerFragment).mediaPlayer
        assertTrue(player.isPlaying())
        assertFalse(h.key("DPAD_CENTER").let { player.isPlaying() })
        assertTrue(h.key("MEDIA_PLAY").let { player.isPlaying() })
        val at = player.currentPosition()
        repeat(3) { for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) h.activity.dispatchKeyEvent(KeyEvent(a, KeyEvent.KEYCODE_DPAD_RIGHT)) }
        val info = h.activity.findViewById<TextView>(R.id.txtInfo)
        assertTrue(info.text.toString(), info.isShown && info.text.startsWith("+00:15")) // three presses gathered: +15 s
        assertTrue(player.currentPosition() < at + 5_000) // not applied yet
        h.settle(4000)
        assertTrue(player.currentPosition() >= at + 15_000)
        assertFalse(info.isShown)
    }

    @Test fun externalLivePlayerGetsTheStream() {
        val h = AppHost().start().login("anna", "anna-pass").settle(2000)
        repeat(12) { h.key("DPAD_DOWN") } // Settings: VLC chosen for live TV as its Player row's dialog does
        val settings = h.frags().first { it is settingsui.SettingsFragment }
        ViewModelProvider(settings)[SettingsViewModel::class.java].setPlayerItem(SettingsViewModel.PlayerGroup.LIVE, ThemeDefaults.second())
        repeat(8) { h.key("DPAD_UP") } // Live TV
        h.open(0, 1, ChannelGridFragment::class.java).key("ENTER").key("ENTER")
        val sent = h.outside.last()
        assertEquals("org.videolan.vlc", sent.`package`)
        assertTrue(sent.dataString!!.endsWith("/live/anna/anna-pass/1.m3u8"))
    }

    @Test fun multiscreenPlaysTwoChannelsAndSoundFollowsFocus() {
        val h = AppHost().start().login("anna", "anna-pass").settle(2000)
        (h.screen() as Fragment).requireView().findViewById<ViewGroup>(R.id.rvOptions).getChildAt(3).requestFocus()
        h.key("ENTER") // the options bar's Multiscreen
        val multi = h.screen() as MultiscreenFragment
        h.key("ENTER").key("ENTER").key("ENTER") // first pane: a category, then a channel
        h.key("DPAD_RIGHT").key("ENTER").key("DPAD_DOWN").key("ENTER").key("ENTER") // second pane: another category's channel
        val urls = h.playing()
        assertEquals(urls.toString(), 2, urls.filterNotNull().toSet().size)
        assertTrue(multi.player1.volume == 0f && multi.player2.volume == 100f)
        h.key("DPAD_LEFT")
        assertTrue(multi.player1.volume == 100f && multi.player2.volume == 0f)
        h.key("BACK")
        assertTrue(h.screen() !is MultiscreenFragment && !multi.player1.isPlaying() && !multi.player2.isPlaying())
    }
}
