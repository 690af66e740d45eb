package com.welbera.androidiptv.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.common.AppSettings
import app.main.MainViewModel
import app.main.PlayerState
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen from the start: side menu and panes, options bar, playlist sync, player states and the home rows. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val AppHost.main get() = screen() as Fragment
    private val AppHost.vm get() = ViewModelProvider(main)[MainViewModel::class.java]
    private fun AppHost.pane(id: Int) = main.childFragmentManager.findFragmentById(id)?.javaClass?.simpleName
    private fun AppHost.option(i: Int) = apply { main.requireView().findViewById<RecyclerView>(R.id.rvOptions).run { scrollToPosition(i); settle(300); findViewHolderForAdapterPosition(i)!!.itemView.performClick() }; settle(1000) }
    private fun AppHost.press(label: String): AppHost {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(root())!!
        while (!v.isFocusable) v = v.parent as View
        v.requestFocus()
        return key("DPAD_CENTER")
    }

    @Test fun sideMenuSwapsPanes() {
        val host = AppHost().start().login("anna", "anna-pass").settle()
        for (s in listOf("HomeFragment", "GuideFragment", "SportsFragment", "ChannelGridFragment", "MoviesFragment"))
            assertEquals(s, host.key("DPAD_DOWN").pane(R.id.contentContainer))
        val menu = host.main.childFragmentManager.findFragmentById(R.id.menuContainer)
        host.key("DPAD_UP").key("DPAD_UP").key("DPAD_UP").key("DPAD_CENTER") // the guide brings its own menu: live categories, Favourites first
        assertNotEquals(menu, host.main.childFragmentManager.findFragmentById(R.id.menuContainer))
        assertEquals(listOf("Favourites", "News", "Sports", "Kids"), host.texts().take(4))
        assertEquals("Home", host.key("BACK").texts()[0])
    }

    private val AppHost.message get() = main.requireView().findViewById<TextView>(R.id.txtMessage).text.toString()

    @Test fun playlistSyncsOnceAnHourAndUpdateNowForces() {
        val host = AppHost().start().login("anna", "anna-pass")
        assertEquals("Data updated successfully", host.message)
        host.start() // within the hour: no sync
        assertEquals("", host.message)
        host.option(0)
        assertEquals("Data updated successfully", host.settle().message)
    }

    @Test fun fullscreenBackAndExit() {
        val host = AppHost().start().login("anna", "anna-pass")
        host.option(4)
        assertEquals(PlayerState.FULLSCREEN, host.vm.playerState.value)
        host.key("BACK")
        assertEquals(PlayerState.PREVIEW, host.vm.playerState.value)
        assertEquals("MainFragment", host.main.javaClass.simpleName)
        host.option(2)
        assertTrue(host.activity.isFinishing)
    }

    private fun AppHost.installWeather() = apply {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "org.example.weather" })
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.weather"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.weather"; name = "Main" } })
    }

    @Test fun sportsCategoriesAndTheirDays() {
        val host = AppHost().start().login("anna", "anna-pass").settle()
        repeat(3) { host.key("DPAD_DOWN") }
        host.key("DPAD_CENTER") // the sports section brings its side menu of event categories
        assertEquals("MenuListFragment", host.pane(R.id.menuContainer))
        assertTrue(host.texts().containsAll(listOf("Football", "Tennis")))
        assertTrue(host.texts().any { it.endsWith("City v United") } && host.texts().any { it.endsWith("Cup Final") })
    }

    @Test fun reminderGoToPlaysItsChannel() {
        val host = AppHost().start().login("anna", "anna-pass")
        host.app.sendBroadcast(Intent("${host.app.packageName}.reminder").setPackage(host.app.packageName).putExtra("id", 5)
            .putExtra("title", "News").putExtra("channelId", 2).putExtra("channelTitle", "Sport One").putExtra("start", System.currentTimeMillis() + 150_000))
        host.settle(500)
        host.click("Go to Sport One")
        assertEquals(2, host.vm.currentChannel.value?.id)
    }

    private fun AppHost.card(row: Int, i: Int) = apply {
        val rows = main.childFragmentManager.findFragmentById(R.id.contentContainer)!!.requireView().findViewById<RecyclerView>(R.id.rows)
        rows.scrollToPosition(row); settle(300)
        fun inner(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { inner(g.getChildAt(it)) } }
        inner(rows.findViewHolderForAdapterPosition(row)!!.itemView)!!.run { scrollToPosition(i); settle(300); findViewHolderForAdapterPosition(i)!!.itemView.requestFocus() }
        key("DPAD_CENTER")
    }

    @Test fun homeRowsAndCards() {
        val host = AppHost().start().login("anna", "anna-pass")
        host.key("DPAD_DOWN")
        assertTrue(host.texts().containsAll(listOf("Live now", "News 24", "New films")))
        host.card(0, 0)
        assertEquals(1, host.vm.currentChannel.value?.id)
        host.card(0, 0)
        assertEquals(PlayerState.FULLSCREEN, host.vm.playerState.value)
        host.key("BACK").card(1, 0)
        // the film's menu (Continue Watching once anna's watch status is synced from the stand-in)
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Quiet Harbour", "Add to Favorite")) && host.texts().any { it == "Play" || it == "Continue Watching" })
        host.key("BACK")
        host.installWeather().card(2, 1)
        assertEquals("org.example.weather", host.outside.last().component?.packageName)
    }
}
