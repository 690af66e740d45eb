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
    private val host = AppHost().start().login("anna", "anna-pass")
    private val recordings = RecordingRepository(host.app)

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < end) host.settle(200)
    }

    @Suppress("UNCHECKED_CAST")
    private fun guideViewModel(guide: Fragment) =
        (guide.javaClass.getDeclaredField("guideViewModel\$delegate").apply { isAccessible = true }.get(guide) as Lazy<GuideViewModel>).value

    private fun news() = ChannelResult().apply { id = 1; name = "News 24"; epgId = "news24" }

    /** Schedules [program] on News 24 from the guide and runs the service on the intent the guide sent. */
    private fun record(program: Program, cancel: Boolean = false): RecordingService {
        val vm = guideViewModel(host.open(-4))
        if (cancel) vm.stopRecording(program) else vm.scheduleRecording(news(), program)
        val intent = shadowOf(host.app).nextStartedService!!
        return Robolectric.buildService(RecordingService::class.java, intent).create().startCommand(0, 1).get()
    }

    @Test fun reminderAlarmFiresFiveMinutesAheadAndShowsItsDialog() {
        val start = System.currentTimeMillis() + 600_000
        Program().apply { id = 9; title = "Match Day"; this.start = start; stop = start + 3_600_000 }
            .setProgramReminder(host.app, ChannelResult().apply { id = 2; name = "Sport One" })
        val alarm = shadowOf(host.app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(start - 300_000, alarm.triggerAtTime)
        alarm.operation!!.send()
        val texts = host.settle(1000).texts()
        assertTrue(texts.toString(), texts.any { it.startsWith("Match Day is about to start") && it.endsWith("Sport One.") })
    }

    @Test fun recordedProgrammeWritesFileAndRow() {
        val now = System.currentTimeMillis()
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
        record(show, cancel = true)
        waitFor { runBlocking { recordings.get(78) } == null }
        assertNull(runBlocking { recordings.get(78) })
    }

    @Test fun reportFromTheGuideReachesTheStandIn() {
        guideViewModel(host.open(-4)).report(1, "No picture on News 24")
        waitFor { host.backend.reports.isNotEmpty() }
        assertTrue(host.backend.reports.toString(), host.backend.reports.any { it.toString().contains("No picture on News 24") })
    }
}
