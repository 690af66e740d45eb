/*
 * Drives EPGViewer with two channels of programmes. It checks which listener callbacks D-pad keys
 * and the setShowNext and setShowPrevious calls fire, and in what order. Channel 1 lists its
 * programmes out of start order, yet selection still moves from 10 to 11 by time. Paging data is
 * submitted on the main dispatcher, and the looper is idled so the grid is laid out before any key
 * is sent.
 */
package com.welbera.epg

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import androidx.paging.PagingData
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.Program
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EPGViewerTest {

    private val minute = 60_000L

    private fun program(id: Int, start: Long, stop: Long) = Program().also { it.id = id; it.title = "P$id"; it.start = start; it.stop = stop }

    private fun channel(id: Int, vararg programs: Program) = ChannelResult().also { it.id = id; it.name = "C$id"; it.programs = programs.toList() }

    @Test
    fun movesBetweenProgrammesByTheirTimesAndReportsTheClickedOne() {
        // Starts 15 minutes ago, so programmes 10 and 20 are on air now.
        val t0 = System.currentTimeMillis() - 15 * minute
        val one = channel(1, program(11, t0 + 30 * minute, t0 + 90 * minute), program(10, t0, t0 + 30 * minute))
        val two = channel(2, program(20, t0, t0 + 60 * minute), program(21, t0 + 60 * minute, t0 + 120 * minute))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val viewer = EPGViewer(activity)
        activity.setContentView(viewer)
        val calls = mutableListOf<String>()
        viewer.setEPGClickListener(object : EPGViewer.EPGClickListener {
            override fun onChannelClick(index: Int, column: Int, result: ChannelResult?, epg: Program?) { calls += "click $index $column ${epg?.id}" }
            override fun onChannelSelected(index: Int, result: ChannelResult?) { calls += "channel $index ${result?.id}" }
            override fun onEventSelected(result: ChannelResult?, event: Program?) { calls += "event ${result?.id} ${event?.id}" }
            override fun onEventClick(index: Int, column: Int, result: ChannelResult?, epg: Program?) { calls += "menu $index $column ${epg?.id}" }
        })
        // submitData suspends, so it runs in a coroutine on the main thread.
        CoroutineScope(Dispatchers.Main).launch { viewer.submitData(PagingData.from(listOf(one, two))) }
        // Idles the looper a few times with short sleeps so the paged list reaches the viewer.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

        // Sends a down and an up event, as a real key press does.
        fun press(keyCode: Int) {
            viewer.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
            viewer.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        }
        press(KeyEvent.KEYCODE_DPAD_RIGHT) // the later programme of channel 1
        press(KeyEvent.KEYCODE_DPAD_DOWN)  // channel 2's programme on at that start time
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        viewer.setShowNext(true)           // no channel after the last: nothing happens
        viewer.setShowPrevious(true)       // zaps back to channel 1, its programme on air

        // Focus starts on programme 10 of channel 1; RIGHT goes to 11; DOWN picks 20, which covers
        // 11's start at t0 + 30 min; CENTER clicks row 1, column 0; setShowPrevious selects 10 on
        // channel 1, then reports channel index 0.
        assertEquals(listOf("event 1 10", "event 1 11", "event 2 20", "click 1 0 20", "event 1 10", "channel 0 1"), calls)
    }
}
