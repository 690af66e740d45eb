/*
 * Shows an AlertDialogFragment with three buttons and checks, through its view, that each click
 * reports its button's zero-based index and that an empty label hides its button.
 */
package app.dialog

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.wsmediaq.qd.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertDialogFragmentTest {
    @Test fun buttonsReportTheirIndexAndAnEmptyLabelHidesItsButton() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val clicked = mutableListOf<Int>()
        AlertDialogFragment.Builder(activity.supportFragmentManager)
            .setTitle("Exit").setMessage("Leave?")
            .setButton1("No") { _, which -> clicked += which }
            .setButton2("", null)
            .setButton3("Yes") { _, which -> clicked += which }
            .show()
        // Idling the main looper runs the transaction that show posted, so the fragment and its
        // view exist below.
        shadowOf(Looper.getMainLooper()).idle()
        val view = (activity.supportFragmentManager.fragments.single() as AlertDialogFragment).requireView()
        view.findViewById<Button>(R.id.button3).performClick()
        view.findViewById<Button>(R.id.button1).performClick()
        // Clicks are recorded in order: button3 reports 2, then button1 reports 0.
        assertEquals(listOf(2, 0), clicked)
        // Button2 was given an empty label and no listener.
        assertEquals(View.GONE, view.findViewById<Button>(R.id.button2).visibility)
        assertEquals("Yes", view.findViewById<Button>(R.id.button3).text.toString())
    }
}
