/*
 * Drives the signed-in app's guide, recordings, settings and reminders with remote keys, clicks
 * and direct view-model calls, then checks database rows, files, sent intents and on-screen texts.
 * The open() extension picks a side-menu section by id and hands back the content pane; record()
 * and sports() both start from it, and most steps wait through settle so that posted work runs.
 * Recordings are scheduled through the guide's view model, after which RecordingService is run by
 * hand on the intent the guide started. Dialogs are read through Robolectric's list of shown
 * dialogs, where tap() finds a label and clicks its clickable holder.
 */
package app.guide

import android.app.AlarmManager
import androidx.fragment.app.Fragment
import app.common.setProgramReminder
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.Program
import com.welbera.recording.RecordingRepository
import com.welbera.recording.RecordingService
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import kotlinx.coroutines.runBlocking
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.data.converters.ThemeDefaults
import app.main.MainViewModel
import app.main.PlayerState
import com.welbera.androidiptv.player.local.LocalPlayerFragment
import com.welbera.dataprovider.local.DPDatabase
import com.welbera.recording.db.RecDatabase
import com.welbera.recording.db.Recording
import kotlinx.coroutines.Dispatchers
import kotlin.concurrent.thread
import org.robolectric.shadows.ShadowDialog
import settings.SettingsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Opens a side-menu section (MenuViewModel's id) as its focus and click do; answers the content pane's fragment. */
fun AppHost.open(id: Int): Fragment {
    val main = screen() as Fragment
    // a section with its own side menu (the guide's) is left with Back, as the remote does
    while (main.childFragmentManager.fragments.none { it is mainmenu.MenuFragment } && main.childFragmentManager.popBackStackImmediate()) settle(200)
    val menu = main.childFragmentManager.fragments.first { it is mainmenu.MenuFragment } as mainmenu.MenuFragment
    val i = menu.selectionState.menus.value!!.indexOfFirst { it.id == id }
    menu.onPositionChanged(i) // focus shows the section, a click brings its own menu
    menu.selectMenu(i)
    settle(5000)
    return main.childFragmentManager.findFragmentById(R.id.contentContainer)!!
}

/** The guide's reminders, recordings and reports, from the main screen as signed in. */
@RunWith(RobolectricTestRunner::class)
class GuideJobsTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from its own freshly
     * signed-in host and recordings repository.
     */
    private val host = AppHost().start().login("anna", "anna-pass")
    private val recordings = RecordingRepository(host.app)

    /**
     * Polls check between 200 ms settles for up to fifteen seconds, then returns silently; the
     * caller's next assertion reports a timeout.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < end) host.settle(200)
    }

    /**
     * Reads the fragment's private guideViewModel$delegate field by reflection and takes its Lazy
     * value, which creates the view model if the fragment has not yet done so.
     */
    @Suppress("UNCHECKED_CAST")
    private fun guideViewModel(guide: Fragment) =
        (guide.javaClass.getDeclaredField("guideViewModel\$delegate").apply { isAccessible = true }.get(guide) as Lazy<GuideViewModel>).value

    private fun news() = ChannelResult().apply { id = 1; name = "News 24"; epgId = "news24" }

    /** Schedules [program] on News 24 from the guide and runs the service on the intent the guide sent. */
    private fun record(program: Program, cancel: Boolean = false): RecordingService {
        val vm = guideViewModel(host.open(-4))
        if (cancel) vm.stopRecording(program) else vm.scheduleRecording(news(), program)
        // Robolectric only records started services, so the next queued intent is taken and
        // RecordingService is created and given it by hand, with start id 1.
        val intent = shadowOf(host.app).nextStartedService!!
        return Robolectric.buildService(RecordingService::class.java, intent).create().startCommand(0, 1).get()
    }

    /** The guide opened on its Sports category (Sport One), the guide's grid focused. */
    private fun sports(): Fragment {
        val guide = host.open(-4)
        ((host.screen() as Fragment).childFragmentManager.fragments.first { it is app.home.menu.MenuFragment } as app.home.menu.MenuFragment)
            .onPositionChanged(2) // the guide's categories: Favourites, News, Sports
        host.settle(2000)
        // With the grid focused, later keys such as ENTER and the long OK in menu() act on its
        // focused programme.
        guide.requireView().findViewById<View>(R.id.programGuide).requestFocus()
        return guide
    }

    /** Clicks [label] in the top dialog shown, as its (clickable) holder, moving down to it as a list scrolls. */
    private fun tap(label: String) {
        // Depth-first search for a TextView whose text equals label exactly; the first match in
        // child order wins.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        fun shown() = find(ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView)
        // Up to nine DPAD_DOWN presses, with a check after each, reach rows below the visible
        // part; failing that, the error lists every text on screen.
        var v = shown() ?: (0..8).firstNotNullOfOrNull { host.key("DPAD_DOWN"); shown() } ?: error("$label not in ${host.texts()}")
        // The click goes to the nearest clickable ancestor, since the label itself may not take
        // clicks.
        while (!v.isClickable) v = v.parent as View
        v.performClick(); host.settle(1000)
    }

    @Test fun guideShowsTheProgrammesOnNowAClickPlaysAndASecondGoesFullscreen() {
        val programs = Room.databaseBuilder(host.app, DPDatabase::class.java, "iptvdb").build().programDao()
        // Room rejects main-thread queries by default, hence runBlocking on Dispatchers.IO here
        // and below.
        waitFor { runBlocking(Dispatchers.IO) { programs.count() } > 0 } // the guide sync after sign-in
        sports()
        val on = runBlocking(Dispatchers.IO) { programs.getProgramAt("sport1", System.currentTimeMillis()) }!!
        val texts = host.texts()
        // A text ending in "null" would mean a missing value was joined into a label.
        assertTrue(texts.toString(), texts.containsAll(listOf("Sport One", on.title)) && texts.none { it.endsWith("null") })
        val main = ViewModelProvider(host.screen() as Fragment)[MainViewModel::class.java]
        // The first ENTER on the focused programme tunes its channel, Sport One with id 2; the
        // second puts the player into fullscreen.
        host.key("ENTER")
        assertEquals(2, main.currentChannel.value?.id)
        host.key("ENTER")
        assertEquals(PlayerState.FULLSCREEN, main.playerState.value)
    }

    @Test fun finishedRecordingIsListedPlayedAndDeleted() {
        val file = File(host.app.filesDir, "film.mp4").apply { writeBytes(ByteArray(64)) }
        val now = System.currentTimeMillis()
        // The insert runs on its own thread and is joined, which keeps Room off the main thread
        // and the row stored before the section opens.
        thread { RecDatabase.getDatabase(host.app).recordingDao().insert(Recording(5, "Old Film", "u", file.path, now - 7_200_000, 3600, "completed")) }.join()
        // card() reopens the section and reads its first row afresh, so the long click after Back
        // acts on the row shown at that moment.
        fun card() = host.open(-10).requireView().findViewById<RecyclerView>(R.id.rvRecordings).getChildAt(0)
        val card = card()
        assertTrue(host.texts().contains("Old Film"))
        card.performClick()
        assertTrue(host.settle(3000).screen() is LocalPlayerFragment)
        host.key("BACK")
        card().performLongClick()
        host.settle(1000).click("Delete")
        // Delete must remove the file, the repository row and the listed title together.
        assertTrue(!file.exists() && runBlocking { recordings.get(5) } == null && !host.texts().contains("Old Film"))
    }

    @Test fun finishedRecordingGoesToTheExternalPlayerChosenInSettings() {
        val file = File(host.app.filesDir, "match.ts").apply { writeBytes(ByteArray(64)) }
        thread { RecDatabase.getDatabase(host.app).recordingDao().insert(Recording(6, "Final", "u", file.path, 0, 3600, "completed")) }.join()
        ViewModelProvider(host.open(-15))[SettingsViewModel::class.java].setPlayerItem(SettingsViewModel.PlayerGroup.RECORDING, ThemeDefaults.second()) // VLC
        host.open(-10).requireView().findViewById<RecyclerView>(R.id.rvRecordings).getChildAt(0).performClick()
        // The last intent in host.outside must name the chosen player's package and carry the
        // recording's path as a file URI.
        val sent = host.settle(1000).outside.last()
        assertEquals("org.videolan.vlc", sent.`package`)
        assertEquals("file://${file.path}", sent.dataString)
    }

    @Test fun reminderAlarmFiresFiveMinutesAheadAndShowsItsDialog() {
        // With the start ten minutes ahead, the alarm is due at start minus 300,000 ms, five
        // minutes from now.
        val start = System.currentTimeMillis() + 600_000
        Program().apply { id = 9; title = "Match Day"; this.start = start; stop = start + 3_600_000 }
            .setProgramReminder(host.app, ChannelResult().apply { id = 2; name = "Sport One" })
        val alarm = shadowOf(host.app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(start - 300_000, alarm.triggerAtTime)
        // Robolectric does not fire alarms itself, so the alarm's PendingIntent is sent by hand.
        alarm.operation!!.send()
        val texts = host.settle(1000).texts()
        assertTrue(texts.toString(), texts.any { it.startsWith("Match Day is about to start") && it.endsWith("Sport One.") })
    }

    @Test fun recordedProgrammeWritesFileAndRow() {
        val now = System.currentTimeMillis()
        // The programme is already under way when it is scheduled; the test polls until its row
        // reads completed and then needs a non-empty file.
        record(Program().apply { id = 77; title = "World Report"; start = now - 60_000; stop = now + 30_000 })
        waitFor { runBlocking { recordings.get(77) }?.status == "completed" }
        val rec = runBlocking { recordings.get(77) }!!
        assertEquals("completed", rec.status)
        assertTrue(File(rec.path).length() > 0)
    }

    @Test fun cancelledRecordingStops() {
        val later = System.currentTimeMillis() + 3_600_000
        val show = Program().apply { id = 78; title = "Evening News"; start = later; stop = later + 60_000 }
        record(show)
        waitFor { runBlocking { recordings.get(78) } != null }
        assertEquals("scheduled", runBlocking { recordings.get(78) }!!.status)
        // The stop goes through the guide and a fresh service run on its intent, and the row must
        // then disappear.
        record(show, cancel = true)
        waitFor { runBlocking { recordings.get(78) } == null }
        assertNull(runBlocking { recordings.get(78) })
    }

    /** A long OK on the guide's focused programme opens its channel's menu, where [label] is clicked. */
    private fun menu(guide: Fragment, label: String) {
        guide.requireView().findViewById<View>(R.id.programGuide).requestFocus()
        val t = SystemClock.uptimeMillis()
        // One down, a repeat at 500 ms flagged FLAG_LONG_PRESS with repeat count 1, and the up,
        // all sharing the down time, make a held OK press rather than a short one.
        val down = KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0)
        for (e in listOf(down, KeyEvent.changeTimeRepeat(down, t + 500, 1, KeyEvent.FLAG_LONG_PRESS), KeyEvent.changeAction(down, KeyEvent.ACTION_UP)))
            host.activity.dispatchKeyEvent(e)
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing } } // once the programme's recording is looked up
        tap(label)
    }

    @Test fun channelMenuAddsAFavouriteSetsAReminderSchedulesARecordingAndOpensWithAPlayer() {
        shadowOf(host.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val guide = sports()
        // Each label is reached through a new long press, since every menu() call opens the
        // channel menu again; Open With leaves the player list showing for the tap below.
        for (label in listOf("Add to Favourites", "Schedule Recording", "Open With")) menu(guide, label)
        tap("Kodi") // one of the service's players
        assertEquals("org.xbmc.kodi", host.outside.last().`package`)
        assertTrue(host.outside.last().dataString!!.endsWith("/2.m3u8"))
        menu(guide, "Set Reminder") // Match Day is on: its alarm is due at once and its dialog shows
        val db = Room.databaseBuilder(host.app, DPDatabase::class.java, "iptvdb").build().openHelper.readableDatabase
        // rows() returns the first column of every result row as text and closes the cursor when
        // done.
        fun rows(sql: String) = db.query(sql).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        waitFor { "2" in rows("select reference from Favorite where type = 'live'") && "2" in rows("select channelId from Reminder") }
        assertTrue("2" in rows("select reference from Favorite where type = 'live'")) // Sport One
        assertTrue("2" in rows("select channelId from Reminder") && host.texts().any { it.startsWith("Match Day is playing") })
        // host.started is searched from the end for the intent aimed at RecordingService, as other
        // started intents may follow it.
        val recording = host.started.last { it.component?.className == RecordingService::class.java.name }
        assertEquals("com.welbera.recording.ACTION_SCHEDULE", recording.action)
        assertTrue(recording.getStringExtra("url")!!.endsWith("/2.m3u8"))
    }

    @Test fun reportFromTheGuidesChannelMenuReachesTheStandIn() {
        menu(sports(), "Report")
        host.dialog()!!.findViewById<EditText>(R.id.et_message).setText("No picture on Sport One")
        tap("Submit")
        // The report must reach host.backend with the typed message somewhere in it.
        waitFor { host.backend.reports.isNotEmpty() }
        assertTrue(host.backend.reports.toString(), host.backend.reports.any { it.toString().contains("No picture on Sport One") })
    }
}
