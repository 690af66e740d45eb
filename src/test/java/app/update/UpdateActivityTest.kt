/*
 * Drives UpdateActivity's update dialog through a test subclass. It checks that a download which
 * cannot connect removes the progress dialog and leaves only the error dialog.
 */
package app.update

import android.os.Looper
import android.view.View
import app.dialog.AlertDialogFragment
import app.dialog.ProgressDialogFragment
import com.wsmediaq.qd.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateActivityTest {
    /**
     * Gives the test a public way to call showUpdateDialog.
     */
    class Host : UpdateActivity() { fun offer(url: String) = showUpdateDialog(url) }

    /** Nothing listens on the port: the progress goes and the error dialog shows. */
    @Test fun aFailedDownloadLeavesOnlyTheError() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        activity.offer("http://127.0.0.1:1/update.apk")
        // Runs the main looper so the offer dialog is added before it is looked up; single() fails
        // if any other fragment is present.
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.fragments.single() as AlertDialogFragment).requireDialog().findViewById<View>(R.id.button2).performClick() // Download
        // Polls for up to about 2.5 s of real time (50 × 50 ms), letting the failed download's
        // result reach the main looper.
        repeat(50) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        val shown = activity.supportFragmentManager.fragments.map { it.javaClass }
        // Only the two dialog types are counted, so other fragments the activity holds do not
        // affect the result.
        assertEquals(listOf(AlertDialogFragment::class.java), shown.filter { it == AlertDialogFragment::class.java || it == ProgressDialogFragment::class.java })
    }
}
