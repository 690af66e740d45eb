/*
 * Checks that a LiveEvent delivers each value once: an observer added after a value was taken gets
 * nothing, and a later value reaches just one of the two observers.
 */
package app.common

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveEventTest {
    @Test fun eachValueIsDeliveredOnce() {
        val owner = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val event = LiveEvent<String>()
        val first = mutableListOf<String>()
        event.observe(owner) { first += it }
        event.value = "sync"
        val late = mutableListOf<String>()
        event.observe(owner) { late += it }
        assertEquals(listOf("sync"), first)
        assertEquals(emptyList<String>(), late)
        event.value = "again"
        // Joining both lists leaves open which observer took the second value.
        assertEquals(listOf("sync", "again"), first + late)
    }
}
