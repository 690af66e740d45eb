/*
 * Drives favourites, the apps list and sports in the signed-in app with the remote's keys, then
 * checks the content pane's views, toasts, texts and the intents sent out. The host helpers look
 * up the main screen and its content container on each call, so they follow whichever section is
 * open, and menu() steps down the side menu before settling. Two tests skip the screens: one
 * clicks a favourites row that was never bound, and the other drives EventCategoriesViewModel
 * against a stopped backend with its own exception handler.
 */
package app.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProvider
import app.favorites.FavoritesAdapter
import app.menu2.EventCategoriesViewModel
import app.network.TestNet
import app.repository.RemoteRepository
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import kotlinx.coroutines.CoroutineExceptionHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Favourites, apps and sports, reached from the side menu with the remote's keys. */
@RunWith(RobolectricTestRunner::class)
class FavouritesAppsSportsTest {
    private val AppHost.main get() = screen() as Fragment
    private fun AppHost.content() = main.childFragmentManager.findFragmentById(R.id.contentContainer)!!.requireView()
    private fun AppHost.menu(downs: Int) = apply { repeat(downs) { key("DPAD_DOWN") } }.settle(1000)
    /** The favourites shown, in order (their item ids). */
    private fun AppHost.favourites() = (content().findViewById<VerticalGridView>(R.id.rvContent).adapter as FavoritesAdapter).Items.map { it.itemId }

    @Test fun favouritesReorderedAndKept() {
        val h = AppHost().start().login("anna", "anna-pass").settle(2000).menu(4).key("ENTER").key("DPAD_DOWN").key("DPAD_RIGHT")
        // BACK closes a dialog the add may leave open, so the next key reaches the films again.
        for (k in listOf("DPAD_RIGHT", "DPAD_LEFT")) h.key(k).key("ENTER").select("Add to Favorite").apply { if (dialog() != null) key("BACK") } // the first category's second and first films
        h.key("BACK").menu(4) // the main menu again, then Favourites
        val before = h.key("DPAD_RIGHT").favourites()
        assertTrue(before.toString(), before.size >= 2)
        // Down and up are sent as raw events with a long settle between them, so the press is held
        // long enough to enter reorder mode.
        h.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        h.settle(1500) // held: reorder mode
        h.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        // In reorder mode DPAD_RIGHT moves the focused favourite one place right, and BACK leaves
        // the mode and shows the toast.
        h.key("DPAD_RIGHT").key("BACK")
        assertEquals("Order Updated", ShadowToast.getTextOfLatestToast())
        // For ids [a, b, c] the expected order is [b, a, c].
        val moved = listOf(before[1], before[0]) + before.drop(2)
        assertEquals(moved, h.favourites())
        h.key("DPAD_LEFT").key("DPAD_DOWN").key("DPAD_UP").settle() // Apps, then Favourites again
        // The same order after leaving and returning shows that the new order is kept, not only
        // shown.
        assertEquals(moved, h.favourites())
    }

    @Test fun aFavouriteWithNoPositionIgnoresClicks() {
        val row = FavoritesAdapter().onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0).itemView // never bound: -1
        // performClick and performLongClick return true only when a listener was called, so both
        // listeners run at position -1 without throwing.
        assertTrue(row.performClick() && row.performLongClick())
    }

    @Test fun eventCategoriesFetchFailingGoesToTheHandlerAndLaterRequestsAreServed() {
        val net = TestNet().apply { backend.stop() } // offline: every fetch fails
        // A thread-safe list is used because the handler runs on the failing coroutine's thread
        // while the test thread polls it.
        val failures = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        val vm = EventCategoriesViewModel(RemoteRepository(net.settings, net.auth, net.api, net.db, net.crypto, net.gson), CoroutineExceptionHandler { _, e -> failures += e })
        // Each request waits up to ten seconds for its own failure, so a count of 2 shows a second
        // request was still served after the first failed.
        for (n in 1..2) {
            vm.requestCategories()
            val end = System.currentTimeMillis() + 10_000
            while (failures.size < n && System.currentTimeMillis() < end) Thread.sleep(20)
        }
        assertEquals(2, failures.size)
    }

    @Test fun appOpened() {
        val h = AppHost()
        // The package and its launcher activity are registered before start, so they exist before
        // the Apps section is opened.
        val pm = shadowOf(h.app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "org.example.weather" })
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.weather"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.weather"; name = "Main" } })
        h.start().login("anna", "anna-pass").settle(2000).menu(9).key("DPAD_RIGHT").key("ENTER") // Apps: Weather
        assertEquals("org.example.weather", h.outside.last().component?.packageName)
    }

    @Test fun sportsDaysEventsAndAChannelPlayed() {
        val h = AppHost().start().login("anna", "anna-pass").settle(2000).menu(2).key("ENTER") // Sports: its categories
        assertTrue(h.texts().containsAll(listOf("Football", "Tennis")))
        assertTrue(h.texts().any { it.endsWith("City v United") } && h.texts().any { it.endsWith("Cup Final") }) // Football's days
        h.key("DPAD_RIGHT").settle() // a day's first event: its channels shown
        assertTrue(h.texts().toString(), h.texts().any { it.contains("Sport One") })
        h.key("ENTER")
        // Sport One is channel 2, so ENTER on it makes it MainViewModel's current channel.
        assertEquals(2, ViewModelProvider(h.main)[MainViewModel::class.java].currentChannel.value?.id)
    }
}
