package app.channels

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.text.Spanned
import android.widget.TextView
import app.common.DrawableSpan
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import app.common.AppSettings
import app.data.converters.ThemeDefaults
import app.details.DetailsBaseFragment
import app.guide.open
import app.main.MainViewModel
import com.welbera.dataprovider.models.MovieResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.media.MediaPlayer
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import media.PlaybackRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import app.player.BasePlayerFragment
import settings.SettingsViewModel
import com.welbera.androidiptv.multiscreen.MultiscreenFragment
import org.junit.Assert.assertFalse
import android.widget.FrameLayout
import androidx.fragment.app.FragmentFactory
import app.dialog.TrailerPopupFragment
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Live TV's channel grid and the films grid, reached from the side menu as a user does. */
@RunWith(RobolectricTestRunner::class)
class LiveAndFilmsTest {
    /**
     * Takes every fragment and then its children depth-first, so nested screens and dialogs are
     * found.
     */
    private fun frags(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + frags(it.childFragmentManager) }
    private fun AppHost.frags() = frags((activity as FragmentActivity).supportFragmentManager)
    /** What every player of the screens shown plays ("url" while playing). */
    private fun AppHost.playing() = frags().flatMap { f ->
        generateSequence<Class<*>>(f.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { it.type == MediaPlayer::class.java }.mapNotNull { it.isAccessible = true; it.get(f) as MediaPlayer? }
            .map { mp -> MediaPlayer::class.java.getDeclaredField("request").let { it.isAccessible = true; (it.get(mp) as PlaybackRequest?)?.url } }.toList()
    }
    /** Opens side-menu entry [downs] below Home, then the category [cat] below Favourites, and moves into the grid. */
    private fun AppHost.open(downs: Int, cat: Int, grid: Class<*>): AppHost {
        // Waits for the home screen before any key is sent.
        settle(2000)
        repeat(downs) { key("DPAD_DOWN") }
        key("ENTER")
        repeat(cat) { key("DPAD_DOWN") }
        key("DPAD_RIGHT") // from the side menu into the grid, not the options bar
        // The grid's list must hold focus, which proves DPAD_RIGHT landed in the grid.
        assertTrue(frags().first { grid.isInstance(it) }.requireView().findViewById<ViewGroup>(R.id.rvContent).hasFocus())
        return this
    }

    @Test fun channelPlaysInPreviewThenFullscreenAndZaps() {
        // Three downs from Home reach live TV; category 1 is the first one below Favourites.
        val h = AppHost().start().login("anna", "anna-pass").open(3, 1, ChannelGridFragment::class.java)
        h.key("ENTER").settle()
        val first = h.playing()
        // beside the channel's catch-up dates: the options bar's last button goes fullscreen
        (h.screen() as com.welbera.androidiptv.main.MainFragment).optionAdapter.run { onItemClick!!(currentList.last()) }
        h.settle()
        h.playing()
        h.key("CHANNEL_UP").settle()
        val next = h.playing()
        // The first capture must include a live stream, and after CHANNEL_UP the streams must
        // differ.
        assertTrue(first.any { it?.contains("/live/") == true })
        assertTrue(next.isNotEmpty() && next != first)
    }

    @Test fun filmPlaysFromItsMenu() {
        val h = AppHost().start().login("anna", "anna-pass").open(4, 1, movies.MoviesFragment::class.java)
        h.key("ENTER")
        h.key("DPAD_DOWN").key("ENTER").settle() // "Watch Trailer", then "Play"
        // The Play entry must start a movie stream.
        assertTrue(h.playing().any { it?.contains("/movie/") == true })
    }

    /** Rows of [sql] in the app's database, columns joined by ",". */
    private fun AppHost.db(sql: String) = SQLiteDatabase.openDatabase(app.getDatabasePath("iptvdb").path, null, SQLiteDatabase.OPEN_READONLY).use { d ->
        d.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString(",") { c.getString(it) } else null }.toList() } }
    /** Runs the app until [done] (players' status ticks and delays run on the wall clock). */
    private fun AppHost.until(done: () -> Boolean): AppHost { val end = System.currentTimeMillis() + 60_000; while (!done() && System.currentTimeMillis() < end) settle(500); return this }
    /** The streams played one after another while [done] is not yet true, then for [ms] more. */
    private fun AppHost.plays(ms: Long = 0, done: (List<String?>) -> Boolean): List<String?> {
        // Requests are compared by identity, so the same stream started twice is counted twice.
        val seen = mutableListOf<Any?>(); val urls = mutableListOf<String?>()
        val end = System.currentTimeMillis() + 60_000
        // Only the file name is kept, so ".../movie/101.mp4" becomes "101.mp4".
        fun look() = players().map { mp -> MediaPlayer::class.java.getDeclaredField("request").let { it.isAccessible = true; it.get(mp) as PlaybackRequest? } }
            .forEach { r -> if (r != null && seen.none { it === r }) { seen += r; urls += r.url?.substringAfterLast('/') } }
        // Polls every 200 ms for up to 60 s until done holds, then for ms more to catch any
        // further starts.
        while (!done(urls) && System.currentTimeMillis() < end) { settle(200); look() }
        val more = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < more) { settle(200); look() }
        return urls
    }
    private fun AppHost.players() = frags().flatMap { f -> generateSequence<Class<*>>(f.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
        .filter { it.type == MediaPlayer::class.java }.mapNotNull { it.isAccessible = true; it.get(f) as MediaPlayer? }.toList() }
    private fun AppHost.grid() = frags().first { it is movies.MoviesFragment }.requireView().findViewById<ViewGroup>(R.id.rvContent)
    /**
     * Reads the paging adapter's loaded items rather than the views, so titles that are off screen
     * count too.
     */
    private fun AppHost.titles() = grid()
        .let { (it.javaClass.getMethod("getAdapter").invoke(it) as PagingDataAdapter<*, *>).snapshot().items.map { m -> (m as MovieResult).name } }
    private fun AppHost.films(mediaMs: Int): AppHost {
        // Every stream reports mediaMs as its length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(mediaMs, 0) }
        return open(4, 1, movies.MoviesFragment::class.java) // Drama: The Long Road, Quiet Harbour
    }

    @Test fun filmPositionIsSavedAndContinueResumesThere() {
        val h = AppHost().start().login("anna", "anna-pass").films(3_600_000)
        h.key("ENTER").key("DPAD_DOWN").key("ENTER") // Play
        // Two more seconds confirm that the film is not started a second time.
        assertEquals(listOf("101.mp4"), h.plays(2000) { it.isNotEmpty() }) // started once
        // Waits for the status row, then reads it as "position,status".
        val saved = h.until { h.db("select * from MovieStatus where movieId = 101").isNotEmpty() }.db("select position, status from MovieStatus where movieId = 101").single()
        assertTrue(saved, saved.endsWith(",watching") && saved.substringBefore(',').toLong() > 0)
        // After going back, the grid must reload with film 101 marked watching before focus moves.
        h.key("BACK").until { h.grid().let { it.javaClass.getMethod("getAdapter").invoke(it) as PagingDataAdapter<*, *> }.snapshot().items
            .any { (it as MovieResult).id == 101 && it.status == "watching" } } // the grid's list reloaded
        h.grid().getChildAt(0).requestFocus()
        h.settle(1000).key("ENTER")
        assertTrue(h.texts().toString(), "Continue Watching" in h.texts())
        h.key("DPAD_DOWN").key("ENTER")
        // Playback must resume at or after the saved position.
        assertTrue(h.playingAt() >= saved.substringBefore(',').toLong())
    }

    @Test fun filmWatchedWithinTwoMinutesOfTheEnd() {
        val h = AppHost().start().login("anna", "anna-pass").films(130_000)
        h.key("ENTER").key("DPAD_DOWN").key("ENTER")
        val rows = mutableListOf<String>()
        // Every status row seen is collected until one ends in "watched".
        h.until { rows += h.db("select position, status from MovieStatus where movieId = 101"); rows.lastOrNull()?.endsWith("watched") == true }
        // 130 s long: watched from 10 s on, never at position 0 before the length is known
        assertTrue(rows.toString(), rows.isNotEmpty() && rows.all { it.substringBefore(',').toLong() >= 10_000 == it.endsWith(",watched") })
    }

    @Test fun seriesSeasonsAndASeasonsEpisodes() {
        val h = AppHost().start().login("anna", "anna-pass").open(5, 1, series.SeriesFragment::class.java).key("ENTER")
        // The first season's episodes show beside the season list.
        assertTrue(h.texts().containsAll(listOf("Season 1", "Season 2", "Pilot", "The Witness")))
        h.key("DPAD_DOWN").settle()
        // Moving down to Season 2 replaces Pilot with that season's episodes.
        assertTrue(h.texts().toString(), "Return" in h.texts() && "Pilot" !in h.texts())
    }

    @Test fun episodePlaysOnceAndTheNextFollowsOnCompletion() {
        val errors = mutableListOf<Throwable>() // e.g. the series grid's pages arriving after its view is gone
        // Errors on this thread are gathered instead of ending the run, and are asserted empty at
        // the end.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> errors += e }
        val h = AppHost().start().login("anna", "anna-pass").open(5, 1, series.SeriesFragment::class.java).key("ENTER")
        frags((h.activity as FragmentActivity).supportFragmentManager).first { it is episodes.EpisodesFragment }.requireView()
            .findViewById<ViewGroup>(R.id.rvContent).getChildAt(0).requestFocus()
        h.settle(1000).key("ENTER").key("ENTER") // Pilot's menu, Play
        // Each episode starts exactly once, and the end of 2011 starts 2012.
        assertEquals(listOf("2011.mp4", "2012.mp4"), h.plays(5000) { "2012.mp4" in it })
        assertEquals(listOf<Throwable>(), errors)
    }

    @Test fun favouriteAddedFromTheFilmMenu() {
        val h = AppHost().start().login("anna", "anna-pass").films(1000)
        h.key("ENTER").key("DPAD_DOWN").key("DPAD_DOWN").key("DPAD_DOWN").key("ENTER").settle() // Add to Favorite
        assertTrue("movie,101" in h.db("select type, reference from Favorite")) // beside the account's synced ones
        h.key("ENTER")
        // Opening the menu again shows the action toggled.
        assertTrue("Remove Favorite" in h.texts())
    }

    @Test fun externalPlayersReturnedPositionIsSaved() {
        val h = AppHost().start().login("anna", "anna-pass").films(1000)
        (h.frags().first { it is DetailsBaseFragment } as DetailsBaseFragment).viewModel.let { vm ->
            MainViewModel::class.java.getDeclaredField("settings").apply { isAccessible = true }.get(vm) as AppSettings
        }.setPlayersList(listOf(ThemeDefaults.first(), ThemeDefaults.second())) // as the players' sync writes them
        fun launch(): Intent { h.key("ENTER").key("DPAD_DOWN").key("DPAD_DOWN").key("ENTER").key("DPAD_DOWN").key("ENTER").settle(); return h.outside.last() } // Open With, VLC
        val first = launch()
        assertEquals("The Long Road", first.getStringExtra("title"))
        // Already sent back, so the second launch below cannot reach the player before it.
        shadowOf(h.activity).receiveResult(first, Activity.RESULT_OK, Intent().putExtra("position", 5)) // no uri: nothing to update
        val second = launch()
        shadowOf(h.activity).receiveResult(second, Activity.RESULT_OK, Intent().setData(Uri.parse(second.dataString)).putExtra("position", 777_000))
        // Only the second result, which carries the film's uri, writes its position.
        assertEquals(listOf("777000,watching"), h.settle().db("select position, status from MovieStatus where movieId = 101"))
    }

    @Test fun filmCardPressedAtNoPositionIsIgnored() { // e.g. while its item is being removed
        val adapter = ui.movies.MovieAdapter().apply { clickListener = { error("clicked") }; longClickListener = { error("long") } }
        // The card was never bound, so it has no adapter position; its listeners must return
        // without calling back.
        val card = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0).itemView
        assertTrue(card.performClick() && card.performLongClick())
    }

    @Test fun trailerPopupIsMadeAgainFromItsArguments() { // as the system does after a rotation
        val shown = TrailerPopupFragment("vid42") {}
        // Rebuilt through FragmentFactory's no-argument path, given only the shown fragment's
        // arguments.
        val made = FragmentFactory().instantiate(javaClass.classLoader!!, TrailerPopupFragment::class.java.name).apply { arguments = shown.arguments }
        assertEquals("vid42", made.requireArguments().getString("videoId"))
    }

    @Test fun sortOrderKeptAfterReopening() {
        val h = AppHost().start().login("anna", "anna-pass").films(1000)
        // A long press opens the grid's options menu.
        h.grid().getChildAt(0).performLongClick()
        h.settle(1000)
        repeat(4) { h.key("DPAD_DOWN") }
        h.key("ENTER").key("DPAD_DOWN").key("ENTER").settle() // Sort Order, A To Z
        assertEquals(listOf("Quiet Harbour", "The Long Road"), h.titles())
        h.open(-8); h.open(-7)
        // The A to Z order must hold after the grid is left and opened again.
        assertEquals(listOf("Quiet Harbour", "The Long Road"), h.key("DPAD_DOWN").settle().titles())
    }

    /** Focuses the (focusable holder of the) shown text [label] and presses centre. */

    @Test fun playPauseAndGatheredSeekByKeys() {
        val h = AppHost().start().login("anna", "anna-pass")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) } // a ten-minute film
        h.open(4, 1, movies.MoviesFragment::class.java)
        h.key("ENTER").select("Play").settle()
        val player = (h.screen() as BasePlayerFragment).mediaPlayer
        assertTrue(player.isPlaying())
        // DPAD_CENTER pauses and MEDIA_PLAY resumes.
        assertFalse(h.key("DPAD_CENTER").let { player.isPlaying() })
        assertTrue(h.key("MEDIA_PLAY").let { player.isPlaying() })
        val at = player.currentPosition()
        // Three right presses, each a down and an up, add 5 s apiece.
        repeat(3) { for (a in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) h.activity.dispatchKeyEvent(KeyEvent(a, KeyEvent.KEYCODE_DPAD_RIGHT)) }
        val info = h.activity.findViewById<TextView>(R.id.txtInfo)
        assertTrue(info.text.toString(), info.isShown && info.text.startsWith("+00:15")) // three presses gathered: +15 s
        assertTrue(player.currentPosition() < at + 5_000) // not applied yet
        // After the gathering delay the +15 s seek is applied and the info line hides.
        h.settle(4000)
        assertTrue(player.currentPosition() >= at + 15_000)
        assertFalse(info.isShown)
    }

    @Test fun externalLivePlayerGetsTheStream() {
        val h = AppHost().start().login("anna", "anna-pass").settle(2000)
        repeat(11) { h.key("DPAD_DOWN") } // Settings: VLC chosen for live TV as its Player row's dialog does
        val settings = h.frags().first { it is settingsui.SettingsFragment }
        // Sets the live group's player the same way the Player row's dialog does.
        ViewModelProvider(settings)[SettingsViewModel::class.java].setPlayerItem(SettingsViewModel.PlayerGroup.LIVE, ThemeDefaults.second())
        repeat(11) { h.key("DPAD_UP") } // Home: its "Live now" row's first channel, chosen then pressed again
        h.key("DPAD_RIGHT").key("ENTER").key("ENTER")
        val sent = h.outside.last()
        // The intent targets VLC's package and carries the channel's live stream.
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
        // Two different non-null streams must be playing.
        assertEquals(urls.toString(), 2, urls.filterNotNull().toSet().size)
        // Sound follows the focused pane: the right one at 100 and the left one muted.
        assertTrue(multi.player1.volume == 0f && multi.player2.volume == 100f)
        h.key("DPAD_LEFT")
        assertTrue(multi.player1.volume == 100f && multi.player2.volume == 0f)
        h.key("BACK")
        // Leaving multiscreen stops both players.
        assertTrue(h.screen() !is MultiscreenFragment && !multi.player1.isPlaying() && !multi.player2.isPlaying())
    }

    /** Drama's films with the service's watch status synced: WorkManager runs the app's jobs only in its default process, whose name Robolectric leaves unset. */
    private fun synced(mediaMs: Int) = AppHost().apply { app.applicationInfo.processName = app.packageName }.start().login("anna", "anna-pass")
        .films(mediaMs).apply { until { db("select * from MovieStatus where movieId = 103").isNotEmpty() } }
    /**
     * Waits until some player is playing, then reports that player's position.
     */
    private fun AppHost.playingAt() = until { players().any { it.isPlaying() } }.players().first { it.isPlaying() }.currentPosition()

    @Test fun serversWatchStatusContinuesAndShowsOnFocus() {
        val h = synced(6_000_000).key("DPAD_RIGHT").settle() // Quiet Harbour, 10 of its 100 minutes watched on the server
        // Walks the view tree level by level and takes the first text view containing "/r/".
        val line2 = generateSequence(listOf(h.root())) { vs -> vs.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: listOf() }.ifEmpty { null } }
            .flatten().filterIsInstance<TextView>().first { "/r/" in it.text }.text as Spanned
        assertTrue(h.texts().toString(), h.texts().containsAll(listOf("Quiet Harbour", "Boats.")) && "Watched 10m /p/10/" in line2.toString())
        assertEquals(2, line2.getSpans(0, line2.length, DrawableSpan::class.java).size) // rating and progress badges
        h.key("ENTER").key("DPAD_DOWN").key("ENTER") // Continue Watching (from 0 a minute's play stays far below)
        // 600 000 ms is the 10 minutes recorded on the server.
        val at = { h.players().any { it.currentPosition() >= 600_000 } }
        assertTrue(h.until(at).let { at() })
    }

    @Test fun startOverPlaysFromTheStart() {
        val h = synced(6_000_000).key("DPAD_RIGHT").key("ENTER").key("DPAD_DOWN").key("DPAD_DOWN").key("ENTER") // Start Over
        // Start Over begins within the first minute.
        assertTrue(h.playingAt() < 60_000)
    }

    @Test fun episodeResumesWhereItWasLeft() {
        val h = AppHost().apply { ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) } }.start().login("anna", "anna-pass").open(5, 1, series.SeriesFragment::class.java).key("ENTER")
        fun pilot() = h.frags().first { it is episodes.EpisodesFragment }.requireView().findViewById<ViewGroup>(R.id.rvContent).getChildAt(0).requestFocus()
        pilot(); h.settle(1000).key("ENTER").key("ENTER") // Play
        val saved = h.until { h.db("select * from SeriesStatus where episodeId = 2011").isNotEmpty() }.db("select position, status from SeriesStatus where episodeId = 2011").single()
        assertTrue(saved, saved.endsWith(",watching") && saved.substringBefore(',').toLong() > 0)
        h.key("BACK"); pilot(); h.settle(1000).key("ENTER")
        assertTrue(h.texts().toString(), "Continue Watching" in h.texts())
        // the player is given the saved position before it starts (a player started from 0 passes it only while playing):
        // its stream is kept preparing, so that no load on the machine lets it start before the check
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 600_000) }
        // Paused at or past the saved position proves the position was set before playback began.
        val resumed = { h.players().any { !it.isPlaying() && it.currentPosition() >= saved.substringBefore(',').toLong() } }
        assertTrue(h.key("ENTER").until(resumed).let { resumed() })
    }

    @Test fun seriesFavouriteAddedFromItsMenu() {
        val h = AppHost().start().login("anna", "anna-pass").open(5, 1, series.SeriesFragment::class.java)
        // A long press on the first series opens its menu.
        h.frags().first { it is series.SeriesFragment }.requireView().findViewById<ViewGroup>(R.id.rvContent).getChildAt(0).performLongClick()
        h.settle(1000).key("DPAD_DOWN").key("DPAD_DOWN").key("ENTER").settle() // Add to Favorite
        assertTrue("series,201" in h.db("select type, reference from Favorite"))
    }
}
