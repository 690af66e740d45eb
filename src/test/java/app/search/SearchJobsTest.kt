/*
 * Runs the whole app through AppHost, signed in against its backend, and drives screens with key
 * presses, clicks and settle calls that let posted work run for the given milliseconds. The tests
 * cover: search results for each content type, the search screen's on-screen keyboard and layout
 * listener, catch-up from the channel grid into an external player intent or the built-in player,
 * the catch-up date view model over TestNet, and push messages filtered by topic. Private fields
 * are read by reflection where a test needs them.
 */
package app.search

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.catchup.CatchupDateNavigationViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import org.robolectric.Shadows.shadowOf
import app.data.converters.DateFormatter
import app.guide.open
import app.network.TestNet
import app.repository.RemoteRepository
import app.search.ui.SearchResultAdapter
import com.welbera.androidiptv.app.main.MainActivity
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import android.widget.EditText
import android.widget.FrameLayout
import android.view.ViewTreeObserver
import com.welbera.androidiptv.views.SearchView
import org.robolectric.RuntimeEnvironment
import android.widget.TextView
import androidx.core.view.children
import app.common.AppSettings
import app.data.converters.ThemeDefaults
import app.main.MainViewModel
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import app.catchup.CatchupDateNavigationFragment
import app.channels.ChannelGridFragment
import app.main.PlayerState
import app.media.MediaPlayer
import catchup.CatchupFragment
import com.welbera.androidiptv.player.catchup.CatchupPlayerFragment
import media.PlaybackRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** Search, catch-up and push topics, as a signed-in user meets them. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {
    @Test fun searchFindsEachKindAndShortQueriesSearchNothing() {
        val host = AppHost().start().login("anna", "anna-pass").settle(5000)
        val search = host.open(-11) as SearchFragment
        val field = search.requireView().findViewById<EditText>(R.id.txt_search)
        val adapter = search.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSearch).adapter as SearchResultAdapter
        // One query per content type, each paired with the type and title that must appear among
        // the results.
        for ((query, found) in listOf("Road" to ("movie" to "The Long Road"), "Case" to ("series" to "Case Files"), "News" to ("live" to "News 24"))) {
            field.setText(query)
            host.settle(2000)
            // The query and the found items form the failure message, so a miss shows what was
            // found instead.
            assertTrue(query + adapter.snapshot().items, adapter.snapshot().items.any { it.type == found.first && it.name == found.second })
        }
        // Keeps the current results LiveData to show that a newer query detaches it.
        val shown = search.presenter.getSearchResults()
        // Two letters are too short to search. The old results lose their observers and the list
        // ends up empty.
        field.setText("Ne")
        host.settle(1000)
        assertFalse(shown.hasObservers()) // only the latest query's results are observed
        assertTrue(search.presenter.getSearchResults() is MutableLiveData)
        assertEquals(0, adapter.itemCount)
        host.controller!!.pause().stop().destroy() // the search field's window goes: no late layout of it reaches the next test's start
    }

    @Test fun aChannelRowWithNoPositionIgnoresFocusAndClicks() {
        // The holder is created but never bound. The test passes if focus and both clicks complete
        // without throwing, and both clicks report a handler.
        val row = SearchResultAdapter().onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 2).itemView // never bound: -1
        row.onFocusChangeListener.onFocusChange(row, true)
        assertTrue(row.performClick() && row.performLongClick())
    }

    @Test fun theSearchFieldReattachedKeepsOneKeyboardWatcher() {
        val host = AppHost().start().login("anna", "anna-pass").settle(2000)
        val view = (host.open(-11) as SearchFragment).requireView().findViewById<SearchView>(R.id.searchView)
        val observer = host.activity.window.decorView.viewTreeObserver
        // Reads the observer's private list of global layout listeners, and its private size
        // method, by reflection. This counts registrations without adding one.
        val listeners = ViewTreeObserver::class.java.getDeclaredField("mOnGlobalLayoutListeners").apply { isAccessible = true }
        fun count() = listeners.get(observer)!!.let { it.javaClass.getDeclaredMethod("size").apply { isAccessible = true }.invoke(it) as Int }
        val before = count()
        val parent = view.parent as ViewGroup
        // After two detach and reattach cycles, the listener count must equal the count taken
        // before.
        repeat(2) { parent.removeView(view); parent.addView(view) }
        assertEquals(before, count())
    }

    @Test fun keyboardFillsTheFieldItsDoneKeySearchesAndAClickPlaysThenGoesFullscreen() {
        val host = AppHost().start().login("anna", "anna-pass").settle(3000)
        val search = host.open(-11) as SearchFragment
        val field = search.requireView().findViewById<EditText>(R.id.txt_search)
        field.requestFocus()
        // DPAD_DOWN from the field must move focus onto the first key, labelled a.
        assertEquals("a", (host.key("DPAD_DOWN").root().findFocus() as TextView).text) // the remote moves down onto the keys
        val keys = search.requireView().findViewById<ViewGroup>(R.id.keyboard).getChildAt(0) as ViewGroup
        // x is typed and then erased by Del, leaving "news".
        for (k in listOf("n", "e", "w", "s", "x", "Del")) keys.children.first { (it as TextView).text == k }.performClick()
        assertEquals("news", host.settle(2000).let { field.text.toString() })
        keys.children.first { (it as TextView).text == "Done" }.performClick()
        // Done runs the search. Once the results load, ENTER on the focused first result, News 24,
        // makes it the current channel.
        host.settle(2000).key("ENTER") // on the result focused: News 24
        assertEquals("News 24", search.viewModel.currentChannel.value?.name)
        // A second ENTER on the channel now playing switches the player to fullscreen.
        host.key("ENTER")
        assertEquals(PlayerState.FULLSCREEN, search.viewModel.playerState.value)
    }

    @Test fun aFilmOrSeriesResultClickOpensItsMenu() {
        val host = AppHost().start().login("anna", "anna-pass").settle(3000)
        val search = host.open(-11) as SearchFragment
        for ((query, item) in listOf("Road" to "Open With", "Case" to "Seasons & Episodes")) {
            search.requireView().findViewById<EditText>(R.id.txt_search).requestFocus()
            (host.text(query).root().findFocus() as EditText).onEditorAction(EditorInfo.IME_ACTION_DONE)
            // ENTER on the first result opens its menu: Open With for the film, Seasons & Episodes
            // for the series. BACK then closes the menu before the next query.
            assertTrue(host.settle(2000).key("ENTER").texts().toString(), item in host.texts())
            host.key("BACK")
        }
    }

    @Test fun catchupFromTheChannelGridPlaysADatesProgrammeInTheChosenPlayer() {
        val host = AppHost().start().login("anna", "anna-pass").settle(3000)
        host.open(-6)
        host.key("DPAD_DOWN").settle(2000) // News
        // Returns the first child fragment of the given type on the current screen; first throws
        // if there is none.
        fun frag(type: Class<*>) = (host.screen() as Fragment).childFragmentManager.fragments.first { type.isInstance(it) }
        frag(ChannelGridFragment::class.java).requireView().findViewById<ViewGroup>(R.id.rvContent).getChildAt(0).requestFocus()
        // ENTER on News 24 opens its catch-up view, with the dates beside the programmes of the
        // first date.
        host.settle(1000).key("ENTER").settle(3000) // News 24: its archive's dates beside the programmes of the first (the earliest, Morning News, is always there)
        assertTrue(host.texts().toString(), frag(CatchupDateNavigationFragment::class.java) != null && "Morning News" in host.texts())
        frag(CatchupFragment::class.java).requireView().findViewById<ViewGroup>(R.id.rvContent).getChildAt(0).requestFocus()
        assertTrue(host.settle(1000).texts().contains("The morning headlines."))
        // The archived programme's expected start, 240 minutes before t0, in the yyyy-MM-dd:HH-mm
        // form used in the URL.
        val start = DateFormatter.format(host.backend.t0 - 240 * 60_000, "yyyy-MM-dd:HH-mm")
        // Reaches the view model's private settings by reflection, so the catch-up player can be
        // switched between the two ENTER presses.
        val settings = MainViewModel::class.java.getDeclaredField("settings").apply { isAccessible = true }.get((frag(CatchupFragment::class.java) as CatchupFragment).viewModel) as AppSettings
        settings.setCatchupPlayer(ThemeDefaults.second()) // VLC chosen for catch-up
        // With the external player chosen, ENTER sends an intent out of the app; the test checks
        // its target package and timeshift URL.
        val sent = host.key("ENTER").outside.last()
        assertTrue(sent.dataString, sent.`package` == "org.videolan.vlc" && sent.dataString!!.endsWith("/timeshift/anna/anna-pass/60/$start/1.ts"))
        settings.setCatchupPlayer(ThemeDefaults.first())
        // With the built-in player chosen again, ENTER opens CatchupPlayerFragment. Its
        // MediaPlayer's private request must hold the same timeshift URL.
        val player = host.key("ENTER").settle(4000).screen() as CatchupPlayerFragment
        val url = MediaPlayer::class.java.getDeclaredField("request").run { isAccessible = true; (get(player.mediaPlayer) as PlaybackRequest).url }
        assertTrue(url, url!!.endsWith("/timeshift/anna/anna-pass/60/$start/1.ts"))
    }

    @Test fun catchupDatesProgrammesAndItsStreamIsServed() {
        val net = TestNet()
        runBlocking { net.authRepository().login("anna", "anna-pass") }
        val dates = CatchupDateNavigationViewModel(RemoteRepository(net.settings, net.auth, net.api, net.db, net.crypto, net.gson),
            CoroutineExceptionHandler { _, e -> throw e })
        // Requests date 1, then polls for up to 10 s, idling the main looper every 20 ms, until
        // the menus arrive.
        dates.requestDate(1)
        val end = System.currentTimeMillis() + 10_000
        while (dates.menus.value == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val programmes = dates.catchupsByDate.values.flatten()
        val morning = programmes.single { it.title == "Morning News" }
        // The date menu holding Morning News must have an id equal to the programme's start date
        // as a yyyyMMdd number. Timestamps are in seconds, hence the * 1000.
        assertEquals(DateFormatter.format(morning.startTimestamp * 1000, "yyyyMMdd").toInt(), dates.menus.value!!.single { morning in dates.catchupsByDate[it.id.toString()]!! }.id)
        // stopTimestamp is in seconds, so * 1000 compares it with the current time in
        // milliseconds.
        assertFalse(programmes.any { it.stopTimestamp * 1000 > System.currentTimeMillis() }) // on air or ahead: not in the archive
        val url = DateFormatter.buildCatchupUrl(morning, net.settings.getUser()!!, net.settings.getServer()!!, 1)!!
        // The backend must answer the built catch-up URL with HTTP 200.
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)
        net.backend.stop()
    }

    @Test fun pushOnAnotherTopicOrAfterUnsubscribingIsNotShown() {
        val host = AppHost().start().login("anna", "anna-pass")
        // Only the message sent on the app's own topic may be shown. The 15 s settle gives both
        // pushes time to arrive.
        host.backend.push("another.topic", "another.topic", "News", "Not for this app")
        host.backend.push("com.qdeluxe.app", "com.qdeluxe.app", "News", "For this app")
        val texts = host.settle(15000).texts()
        assertTrue(texts.contains("For this app") && !texts.contains("Not for this app"))
        (host.activity as MainActivity).pushNotificationService.unsubscribeAll()
        // After unsubscribeAll, even a message on the app's own topic must not be shown.
        host.backend.push("com.qdeluxe.app", "com.qdeluxe.app", "News", "After unsubscribing")
        assertFalse(host.settle(15000).texts().contains("After unsubscribing"))
    }
}
