package settingsui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Settings, parental control, account, speed test, recording folder and themes, from the side menu. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /** Clicks the (clickable holder of the) text [label] in the window the remote talks to. */
    private fun AppHost.press(label: String): AppHost {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        fun lists(v: View): List<androidx.recyclerview.widget.RecyclerView> = (if (v is androidx.recyclerview.widget.RecyclerView) listOf(v) else emptyList()) +
            ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())
        // an item off screen: scroll the settings rows until it shows
        val base = root().findViewById<View>(R.id.rvRows) ?: root()
        var found = find(base)
        repeat(3) { if (found == null) for (r in lists(base)) { for (p in 0 until r.adapter!!.itemCount) { r.scrollToPosition(p); settle(100); found = find(base) ?: continue; break }; if (found != null) break } }
        var v = found!!
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        return settle()
    }
    private fun AppHost.type(id: Int, s: String) = apply { root().findViewById<EditText>(id).setText(s) }
    private fun open(downs: Int) = AppHost().start().login("anna", "anna-pass").apply { repeat(downs) { key("DPAD_DOWN") } }.settle(2000)
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test fun pinSetChangedRemoved() {
        val host = open(11).press("Turn On/Off")
        host.type(R.id.etPassword, "1234").type(R.id.etConfirm, "1235").click("Save")
        assertEquals("Password doesn't match", toast())
        host.type(R.id.etConfirm, "1234").click("Save")
        assertTrue(host.texts().contains("Activated"))
        host.press("Change PIN").type(R.id.etOldPassword, "9999").type(R.id.etNewPassword, "5678").type(R.id.etConfirmPassword, "5678").click("Save")
        assertEquals("Invalid Old PIN", toast())
        host.type(R.id.etOldPassword, "1234").click("Save")
        assertEquals("PIN updated", toast())
        host.press("Turn On/Off").type(R.id.etPassword, "1234").click("Submit")
        assertTrue(host.dialog() != null)
        host.type(R.id.etPassword, "5678").click("Submit")
        assertTrue(host.texts().contains("Deactivated"))
    }

    @Test fun accountInfoAndLogout() {
        val host = open(11).press("Account Info")
        assertTrue(host.texts().containsAll(listOf("anna", "Active")))
        host.click("Logout").settle(3000)
        assertEquals("LoginFragment", host.screen().javaClass.simpleName)
    }

    @Test fun recordingFolder() {
        val host = open(11).press("Recording Directory").click("Up") // the folder above the default one
        val path = host.root().findViewById<TextView>(R.id.pathText).text.toString()
        host.click("Select")
        assertEquals(null, host.dialog())
        assertTrue(host.texts().contains(path))
    }

    @Test fun themes() {
        val host = open(10)
        host.press("Daylight").settle(5000) // its zip fetched from the stand-in and its previews shown
        assertTrue(host.texts().contains("Install"))
        host.click("Install")
        assertEquals(0xFFFAFAFA.toInt(), host.activity.resources.getColor(R.color.primary, null)) // the theme's primary
    }
}
