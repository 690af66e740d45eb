/*
 * Exercises the main screen through AppHost after a login. Key presses move the side menu and swap
 * the content pane. The options bar triggers sync, messages, multiscreen, fullscreen and exit.
 * Home rows open channels, films, series, themes, notifications and outside apps. Extension
 * helpers on AppHost find the main fragment, its MainViewModel and pane class names, and wrap
 * clicks with settle and until so that asynchronous syncs can land. card and clickCard retry
 * because the home rows are rebuilt as syncs arrive.
 */
package com.welbera.androidiptv.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.common.AppSettings
import app.main.MainViewModel
import app.main.PlayerState
import app.ui.home.PosterAdapter
import com.welbera.dataprovider.models.History
import com.welbera.androidiptv.main.home.HomeFragment
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The main screen from the start: side menu and panes, options bar, playlist sync, player states and the home rows. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Assumes the current screen is the main fragment; the cast fails on any other screen.
     */
    private val AppHost.main get() = screen() as Fragment
    /**
     * Looks MainViewModel up in the main fragment's own store, from which the tests read the
     * player state and current channel.
     */
    private val AppHost.vm get() = ViewModelProvider(main)[MainViewModel::class.java]
    /**
     * Gives the simple class name of the fragment in a container, or null when it is empty, so
     * asserts compare names rather than instances.
     */
    private fun AppHost.pane(id: Int) = main.childFragmentManager.findFragmentById(id)?.javaClass?.simpleName
    /**
     * Scrolls the options bar to item i so its view holder exists, clicks it, then gives the app a
     * second to react; the !! fails if the item is still not laid out after 300 ms.
     */
    private fun AppHost.option(i: Int) = apply { main.requireView().findViewById<RecyclerView>(R.id.rvOptions).run { scrollToPosition(i); settle(300); findViewHolderForAdapterPosition(i)!!.itemView.performClick() }; settle(1000) }

    @Test fun sideMenuSwapsPanes() {
        val host = AppHost().start().login("anna", "anna-pass").settle()
        assertEquals("HomeFragment", host.pane(R.id.contentContainer)) // the menu starts on Home: Search never replaces it
        for (s in listOf("GuideFragment", "SportsFragment", "ChannelGridFragment", "MoviesFragment"))
            // Each DPAD_DOWN moves the side menu one entry and the content pane follows, in this
            // order.
            assertEquals(s, host.key("DPAD_DOWN").pane(R.id.contentContainer))
        val menu = host.main.childFragmentManager.findFragmentById(R.id.menuContainer)
        host.key("DPAD_UP").key("DPAD_UP").key("DPAD_UP").key("DPAD_CENTER") // the guide brings its own menu: live categories, Favourites first
        // Compared by instance: the guide puts in a different menu fragment rather than reusing
        // the main one.
        assertNotEquals(menu, host.main.childFragmentManager.findFragmentById(R.id.menuContainer))
        assertEquals(listOf("Favourites", "News", "Sports", "Kids"), host.texts().take(4))
        assertTrue("Home" in host.key("BACK").texts()) // the main menu again
    }

    /**
     * The sync status line; empty text means no sync message was shown.
     */
    private val AppHost.message get() = main.requireView().findViewById<TextView>(R.id.txtMessage).text.toString()

    @Test fun playlistSyncsOnceAnHourAndUpdateNowForces() {
        val host = AppHost().start().login("anna", "anna-pass")
        // The first start after login syncs the playlist.
        assertTrue(host.until { host.message == "Data updated successfully" })
        host.start() // within the hour: no sync
        assertEquals("", host.message)
        // Option 0 forces a sync even though the last one was within the hour.
        host.option(0)
        assertTrue(host.until { host.message == "Data updated successfully" })
    }

    @Test fun fullscreenBackAndExit() {
        val host = AppHost().start().login("anna", "anna-pass")
        // Option 4 switches the player to fullscreen.
        host.option(4)
        assertEquals(PlayerState.FULLSCREEN, host.vm.playerState.value)
        // BACK from fullscreen returns to the preview and stays on MainFragment instead of leaving
        // the screen.
        host.key("BACK")
        assertEquals(PlayerState.PREVIEW, host.vm.playerState.value)
        assertEquals("MainFragment", host.main.javaClass.simpleName)
        // Option 2 finishes the activity.
        host.option(2)
        assertTrue(host.activity.isFinishing)
    }

    /**
     * Registers an installed package with a launcher activity in the shadow package manager, so a
     * launcher intent for that package resolves.
     */
    private fun AppHost.installWeather() = apply {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "org.example.weather" })
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.weather"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.weather"; name = "Main" } })
    }

    @Test fun sportsCategoriesAndTheirDays() {
        val host = AppHost().start().login("anna", "anna-pass").settle()
        // Two steps down from Home is the sports section.
        repeat(2) { host.key("DPAD_DOWN") }
        host.key("DPAD_CENTER") // the sports section brings its side menu of event categories
        assertEquals("MenuListFragment", host.pane(R.id.menuContainer))
        assertTrue(host.texts().containsAll(listOf("Football", "Tennis")))
        // Event titles are matched by suffix because the shown text carries more before the title.
        assertTrue(host.texts().any { it.endsWith("City v United") } && host.texts().any { it.endsWith("Cup Final") })
    }

    @Test fun reminderGoToPlaysItsChannel() {
        val host = AppHost().start().login("anna", "anna-pass")
        // Sends the reminder broadcast, limited to the app's own package, for channel 2, starting
        // 150 s from now.
        host.app.sendBroadcast(Intent("${host.app.packageName}.reminder").setPackage(host.app.packageName).putExtra("id", 5)
            .putExtra("title", "News").putExtra("channelId", 2).putExtra("channelTitle", "Sport One").putExtra("start", System.currentTimeMillis() + 150_000))
        host.settle(500)
        // The popup offers a button named after the channelTitle extra.
        host.click("Go to Sport One")
        // Going to the channel makes it current in the view model.
        assertEquals(2, host.vm.currentChannel.value?.id)
    }

    /**
     * Moves focus to card i of home row row, then presses DPAD_CENTER, or with click false only
     * settles, so the focused card's details can show.
     */
    private fun AppHost.card(row: Int, i: Int, click: Boolean = true) = apply {
        val rows = main.childFragmentManager.findFragmentById(R.id.contentContainer)!!.requireView().findViewById<RecyclerView>(R.id.rows)
        // Depth-first search for the first nested RecyclerView in a row's item view, which holds
        // that row's cards.
        fun inner(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { inner(g.getChildAt(it)) } }
        // the rows may be rebuilt while the background syncs land: look again until the card is laid out
        for (t in 0..20) {
            rows.scrollToPosition(row); settle(300)
            // continue tries again while the row is not laid out yet.
            val r = rows.findViewHolderForAdapterPosition(row)?.itemView?.let(::inner) ?: continue
            r.scrollToPosition(i); settle(300)
            // Focus must land on the card for DPAD_CENTER to reach it; after 21 tries the method
            // goes on anyway.
            if (r.findViewHolderForAdapterPosition(i)?.itemView?.requestFocus() != true) continue
            break
        }
        if (click) key("DPAD_CENTER") else settle()
    }

    @Test fun homeRowsAndCards() {
        // started again once synced: the new films row is one page read when Home loads, which the first login's sync may not have filled yet
        val host = AppHost().start().login("anna", "anna-pass").start()
        assertTrue(host.texts().containsAll(listOf("Live now", "News 24", "New films")))
        // The first click on the live card selects channel 1; clicking the same card again makes
        // the player fullscreen.
        host.card(0, 0)
        assertEquals(1, host.vm.currentChannel.value?.id)
        host.card(0, 0)
        assertEquals(PlayerState.FULLSCREEN, host.vm.playerState.value)
        host.key("BACK")
        // the film's menu; "Continue Watching" once the watch-status sync brought the account's position
        assertTrue(host.texts().toString(), host.clickCard(1, 0) { host.texts().let { it.containsAll(listOf("Quiet Harbour", "Add to Favorite")) && ("Play" in it || "Continue Watching" in it) } })
        host.key("BACK").installWeather()
        // Row 2, card 1 launches the installed app: the last intent the host saw leave the app
        // must target its package.
        assertTrue(host.clickCard(2, 1) { host.outside.lastOrNull()?.component?.packageName == "org.example.weather" })
    }
    /** Clicks a card until [done] holds: the rows are rebuilt as the syncs land, which may take a key's focus from the card. */
    private fun AppHost.clickCard(row: Int, i: Int, done: () -> Boolean) = (0..4).any { card(row, i); until(12, done) }

    @Test fun aPosterWithNoPositionIgnoresClicks() {
        // Both listeners throw if called, so the test passes only if neither runs.
        val poster = PosterAdapter().apply { clickListener = { _, _ -> error("clicked") }; longClickListener = clickListener }
            .onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 1).itemView // never bound: NO_POSITION
        // Both calls return true when the click is handled, so the assert shows the clicks were
        // consumed without reaching the listeners.
        assertTrue(poster.performClick() && poster.performLongClick())
    }

    private val AppHost.home get() = main.childFragmentManager.findFragmentById(R.id.contentContainer) as HomeFragment
    /** Clicks [label] in the top dialog shown (the latest may be closed over another). */
    private fun AppHost.tap(label: String) = apply {
        // Depth-first search for a TextView whose text equals label exactly.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! fails when no showing dialog contains the label.
        var v = find(ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView)!!
        // Walks up to the nearest clickable ancestor, since the label may sit inside a clickable
        // row.
        while (!v.isClickable) v = v.parent as View
        v.performClick(); settle()
    }
    /** Runs the app until [check] holds (replies and debounced work take real time), at most ~10 s. */
    private fun AppHost.until(tries: Int = 40, check: () -> Boolean): Boolean { var n = 0; while (!check() && n++ < tries) settle(250); return check() }
    /**
     * Fills the message field of the current dialog; fails if there is no dialog or no such field.
     */
    private fun AppHost.typeIn(text: String) = apply { dialog()!!.findViewById<EditText>(R.id.et_message).setText(text) }

    @Test fun themeAndNotificationCards() {
        val host = AppHost().start().login("anna", "anna-pass")
        // Focuses the theme card without clicking, so only its details load.
        host.card(2, 0, click = false)
        val line1 = host.home.detailsView.findViewById<TextView>(R.id.txtLine1)
        assertTrue(line1.text.toString(), host.until { line1.text.toString() == "Daylight" }) // the theme's details on focus
        assertTrue(host.clickCard(2, 0) { "Install" in host.texts() })
        host.click("Install")
        // After Install, the activity's primary colour equals the value the installed theme sets.
        assertEquals(0xFFFAFAFA.toInt(), host.activity.resources.getColor(R.color.primary, null)) // the theme applied
        // Row 2, card 2 is a notification whose dialog shows its text.
        assertTrue(host.clickCard(2, 2) { host.dialog()?.findViewById<TextView>(R.id.message)?.text.toString() == "Service pauses at night" })
    }

    @Test fun historyCardsOpenTheirFilmAndSeries() {
        val host = AppHost().start().login("anna", "anna-pass")
        host.home.presenter.saveHistory(History(102, "movie", "Laugh Track", "", 1L))
        host.home.presenter.saveHistory(History(201, "series", "Case Files", "", 2L)) // the latest first
        // Row 3 holds the history; index 0 is the series, saved last.
        assertTrue(host.settle().clickCard(3, 0) { host.texts().containsAll(listOf("Case Files", "Seasons & Episodes")) })
        host.key("BACK")
        assertTrue(host.clickCard(3, 1) { host.texts().containsAll(listOf("Laugh Track", "Play")) })
        // Opens the film's report dialog, types a message and submits it; the backend's reports
        // must then hold the text.
        host.tap("Report").typeIn("Sound drops out").tap("Submit")
        assertTrue(host.until { host.backend.reports.toString().contains("Sound drops out") })
    }

    @Test fun messagesFromTheOptionsBarReadAndSent() {
        val host = AppHost().start().login("anna", "anna-pass")
        host.option(1)
        // Option 1 opens the messages list.
        assertTrue(host.texts().containsAll(listOf("Welcome to the service!", "Maintenance on Sunday night.")))
        host.tap("Maintenance on Sunday night.")
        assertEquals("Maintenance on Sunday night.", host.dialog()!!.findViewById<TextView>(R.id.message).text.toString())
        // The second stored message is the one opened here, so its read flag is what changes.
        assertTrue(host.until { host.backend.list("messages")[1].asJsonObject["read"].asBoolean }) // marked read
        // BACK closes the message; New Message opens a compose dialog.
        host.key("BACK").tap("New Message").typeIn("Hello there").tap("Submit")
        assertTrue(host.until { host.backend.list("messages").any { it.asJsonObject["content"].asString == "Hello there" } })
    }

    @Test fun messagesClosedStayClosed() {
        val host = AppHost().start().login("anna", "anna-pass")
        host.option(1)
        assertTrue(host.dialog()!!.findViewById<View>(R.id.btnNewMessage).let { it.parent as View }.background != null) // covers what is behind it
        host.tap("Welcome to the service!").key("BACK").key("BACK") // a message read and closed, then the messages screen
        host.key("DPAD_DOWN").key("DPAD_CENTER").key("BACK") // the guide's own menu, then back to the main menu
        // No dialog comes back after leaving the guide's menu and returning to the main menu.
        assertEquals(null, host.dialog())
    }

    /**
     * True when focus is on a view inside the container with this id.
     */
    private fun AppHost.focusIn(id: Int) = main.requireView().findViewById<View>(id).hasFocus()

    @Test fun backFromARowFocusesTheSideMenu() {
        val host = AppHost().start().login("anna", "anna-pass").settle()
        host.key("DPAD_RIGHT")
        assertTrue(host.focusIn(R.id.contentContainer))
        host.key("BACK")
        assertTrue(host.focusIn(R.id.menuContainer))
        // BACK from the content moves focus instead of finishing the activity.
        assertTrue(!host.activity.isFinishing)
    }

    @Test fun leftOnTheSideMenuFocusesTheOptionsBar() {
        val host = AppHost().start().login("anna", "anna-pass").settle()
        host.key("DPAD_LEFT")
        assertTrue(host.focusIn(R.id.rvOptions))
        host.key("DPAD_DOWN") // and down again into the content pane
        assertTrue(host.focusIn(R.id.contentContainer))
    }

    @Test fun multiscreenFromTheOptionsBar() {
        val host = AppHost().start().login("anna", "anna-pass")
        // Option 3 replaces the whole main screen, so screen() is checked rather than a pane.
        host.option(3)
        assertEquals("MultiscreenFragment", host.screen().javaClass.simpleName)
    }
}
