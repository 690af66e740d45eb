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
    private fun AppHost.dump(tag: String) = apply { println("## $tag ${pane(R.id.menuContainer)} ${pane(R.id.contentContainer)} ${texts()} focus=${root().findFocus()}") }

    @Test fun sideMenuSwapsPanes() {
        val host = AppHost().start().login("anna", "anna-pass")
        host.dump("start")
        for (s in listOf("Home", "Guide", "Sports", "Live TV", "Movies")) { host.key("DPAD_DOWN"); host.dump(s) }
        host.key("DPAD_UP").key("DPAD_UP").key("DPAD_UP").key("DPAD_CENTER"); host.dump("sports opened")
        host.key("BACK"); host.dump("back")
        repeat(6) { host.key("DPAD_DOWN") }; host.dump("fav")
        host.key("DPAD_RIGHT"); host.dump("fav right")
        host.key("DPAD_LEFT").key("DPAD_DOWN"); host.dump("apps")
        repeat(8) { host.key("DPAD_UP") }; host.dump("sports?")
        host.key("DPAD_CENTER"); host.dump("sports menu")
        host.key("DPAD_DOWN"); host.dump("sports cat 2")
        host.key("DPAD_RIGHT"); host.dump("sports right")
        host.key("DPAD_CENTER"); host.dump("sports day")
        host.key("DPAD_CENTER"); host.dump("sports event")
    }

    private val AppHost.message get() = main.requireView().findViewById<TextView>(R.id.txtMessage).text.toString()

    @Test fun playlistSyncsOnceAnHourAndUpdateNowForces() {
        val host = AppHost().start().login("anna", "anna-pass")
        assertEquals("Data updated successfully", host.message)
        host.start() // within the hour: no sync
        assertEquals("", host.message)
        host.option(0)
        println("## ${host.message} ${host.texts()}")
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

    @Test fun reminderGoToPlaysItsChannel() {
        val host = AppHost().start().login("anna", "anna-pass")
        host.app.sendBroadcast(Intent("${host.app.packageName}.reminder").setPackage(host.app.packageName).putExtra("id", 5)
            .putExtra("title", "News").putExtra("channelId", 2).putExtra("channelTitle", "Sport One").putExtra("start", System.currentTimeMillis() + 150_000))
        host.settle(500)
        println("## reminder ${host.texts()}")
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
        host.key("DPAD_DOWN").dump("home")
        host.card(0, 0)
        assertEquals(1, host.vm.currentChannel.value?.id)
        host.card(0, 0)
        assertEquals(PlayerState.FULLSCREEN, host.vm.playerState.value)
        host.key("BACK").card(1, 0).dump("film")
        println("## film ${host.dialog()} ${host.main.childFragmentManager.fragments}")
        host.key("BACK")
        val pm = shadowOf(host.app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "org.example.weather" })
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.weather"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.weather"; name = "Main" } })
        host.card(2, 1).card(2, 1)
        println("## app ${host.outside} ${host.texts()}")
        assertEquals("org.example.weather", host.outside.last().component?.packageName)
    }
}
