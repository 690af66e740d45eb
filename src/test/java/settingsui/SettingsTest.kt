/*
 * Robolectric tests that drive the settings screens, the themes screen and the side menu the way a
 * user or remote would. Each test starts a fresh host and logs in as anna first. Views are found
 * by their exact visible text: has and all walk the view tree, and find adds scrolling through
 * recycler lists. press, focus and type then act on what was found and return the host, so steps
 * chain. Results are checked through toasts, shown texts, open dialogs, resource colours,
 * WorkManager state and the host's outside list.
 */
package settingsui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Settings, parental control, account, speed test, recording folder and themes, from the side menu. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Depth-first search that returns the first TextView whose text equals label exactly, not one
     * that merely contains it; it returns the TextView itself, not its row.
     */
    private fun View.has(label: String): View? = if (this is TextView && text.toString() == label) this
        else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).has(label) } }
    /**
     * Pre-order list of this view and all its descendants, with the view itself first.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    /** The text [label] in the settings rows, else in the window the remote talks to. */
    private fun AppHost.find(label: String, base: View = root().findViewById<View>(R.id.rvRows) ?: root()): View? {
        // The tree is searched as it stands first; scrolling happens only when the text is not
        // already laid out.
        var found = base.has(label)
        // an item off screen: scroll the settings rows (and each row shown) until it shows
        fun scan(r: androidx.recyclerview.widget.RecyclerView): Boolean = (0 until r.adapter!!.itemCount).any { p ->
            r.scrollToPosition(p); settle(100); found = base.has(label)
            // drop(1) removes r itself from its own tree so the recursion reaches only nested
            // lists, such as a row's inner list, at each outer position; any stops at the first
            // position where the text appears.
            found != null || r.all().drop(1).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().any { scan(it) } }
        // Only the first recycler list under base is scanned at the top level; with none, the
        // result stays null.
        if (found == null) base.all().filterIsInstance<androidx.recyclerview.widget.RecyclerView>().firstOrNull()?.let(::scan)
        return found
    }
    /** Clicks the (clickable holder of the) text [label] (see find). */
    private fun AppHost.press(label: String, long: Boolean = false): AppHost {
        // On failure the message carries every text on screen, to show what was there instead.
        var v = find(label) ?: error("$label not in " + texts())
        // The text view itself is often not clickable, so this climbs to the row that is; the loop
        // relies on some ancestor accepting the click kind.
        while (!(if (long) v.isLongClickable else v.isClickable)) v = v.parent as View
        if (long) v.performLongClick() else v.performClick()
        // settle() returns the host, so presses chain.
        return settle()
    }
    /** Puts the focus on the item reading [label] in the list [list] (as the remote would). */
    private fun AppHost.focus(list: Int, label: String) = apply { var v = find(label, root().findViewById(list))!!; while (!v.isFocusable) v = v.parent as View; v.requestFocus() }.settle()
    /**
     * Sets the text directly, without key events, and returns the host for chaining.
     */
    private fun AppHost.type(id: Int, s: String) = apply { root().findViewById<EditText>(id).setText(s) }
    /** Moves down the side menu until [label] has the focus. */
    private fun AppHost.menu(label: String) = apply { repeat(20) { if (root().findFocus()?.has(label) == null) key("DPAD_DOWN") } }.settle(2000)
    private fun open(label: String) = AppHost().start().login("anna", "anna-pass").menu(label)
    private fun AppHost.setPin() = press("Turn On/Off").type(R.id.etPassword, "1234").type(R.id.etConfirm, "1234").click("Save")
    /**
     * Only the most recent toast is read, so each assertion checks the toast of the step just
     * before it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * The steps depend on one another: the PIN set here is the old PIN in the change step, and the
     * new one is needed to switch it off.
     */
    @Test fun pinSetChangedRemoved() {
        val host = open("Settings").press("Turn On/Off")
        // The confirmation differs by one digit, so saving must be refused.
        host.type(R.id.etPassword, "1234").type(R.id.etConfirm, "1235").click("Save")
        assertEquals("Password doesn't match", toast())
        // Only the confirmation is retyped; the password field still holds 1234 because the dialog
        // stays open after the refusal.
        host.type(R.id.etConfirm, "1234").click("Save")
        assertTrue(host.texts().contains("Activated"))
        host.press("Change PIN").type(R.id.etOldPassword, "9999").type(R.id.etNewPassword, "5678").type(R.id.etConfirmPassword, "5678").click("Save")
        assertEquals("Invalid Old PIN", toast())
        // The new and confirm fields still hold 5678, so only the old PIN needs correcting.
        host.type(R.id.etOldPassword, "1234").click("Save")
        assertEquals("PIN updated", toast())
        // 1234 is no longer the PIN, so the dialog must stay open.
        host.press("Turn On/Off").type(R.id.etPassword, "1234").click("Submit")
        assertTrue(host.dialog() != null)
        host.type(R.id.etPassword, "5678").click("Submit")
        assertTrue(host.texts().contains("Deactivated"))
    }

    @Test fun accountInfoAndLogout() {
        val host = open("Settings").press("Account Info")
        // The account info shows the username and the status the backend derives for it.
        assertTrue(host.texts().containsAll(listOf("anna", "Active")))
        host.click("Logout").settle(3000)
        assertEquals("LoginFragment", host.screen().javaClass.simpleName)
    }

    /**
     * One step up gives a folder other than the default, so the check below shows that the chosen
     * path, not the default, was stored.
     */
    @Test fun recordingFolder() {
        val host = open("Settings").press("Recording Directory").click("Up") // the folder above the default one
        // The path is read before Select because the dialog and this view go away afterwards.
        val path = host.root().findViewById<TextView>(R.id.pathText).text.toString()
        host.click("Select")
        assertEquals(null, host.dialog())
        assertTrue(host.texts().contains(path))
    }

    @Test fun recordingFolderUpToTheRootThenSelect() {
        val host = open("Settings").press("Recording Directory")
        // Up at the root must leave the root selected rather than fail or empty the path.
        repeat(20) { host.click("Up") } // past the filesystem root
        host.click("Select")
        assertEquals(null, host.dialog())
        assertTrue(host.texts().contains("/"))
    }

    /** The preview is shown when the activity is recreated: the fragment manager builds it again from its class and arguments. */
    @Test fun themePreviewIsRebuiltByTheFragmentManager() {
        val shown = app.theme2.ThemePreviewDialog(com.welbera.dataprovider.models.AppTheme(1, "Midnight", null, null, "midnight", "http://127.0.0.1/midnight.zip"))
        // This needs a no-argument constructor; the non-null arguments show the theme was put
        // where a rebuilt instance can read it.
        val again = androidx.fragment.app.FragmentFactory().instantiate(javaClass.classLoader!!, shown.javaClass.name)
        assertTrue(again is app.theme2.ThemePreviewDialog)
        assertNotNull(shown.arguments)
    }

    @Test fun themes() {
        val host = open("Themes")
        // The default primary colour is read before any theme is installed, so Reset Theme can be
        // checked against it.
        val primary = host.activity.resources.getColor(R.color.primary, null)
        host.focus(R.id.rvContent, "Daylight")
        assertTrue(host.texts().toString(), host.root().findViewById<View>(R.id.details).has("Daylight") != null) // the focused theme's details
        host.press("Midnight").settle(5000) // its zip fetched from the stand-in and its previews shown
        assertTrue(host.texts().contains("Install"))
        host.click("Install")
        assertEquals(0xFF1A237E.toInt(), host.activity.resources.getColor(R.color.primary, null)) // the theme's primary
        // its drawables: the side menu's background a colour, the main background an image from the zip
        assertTrue(host.root().all().any { (it.background as? android.graphics.drawable.ColorDrawable)?.color == 0xFF303F9F.toInt() })
        assertTrue(host.activity.getDrawable(R.drawable.main_background) is android.graphics.drawable.BitmapDrawable)
        // Reset Theme must restore the colour read before the install.
        host.menu("Settings").press("Reset Theme").settle()
        assertEquals(primary, host.activity.resources.getColor(R.color.primary, null))
    }

    @Test fun filmPlayerFromTheServiceList() {
        val host = open("Settings").press("Movies")
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("Built-in Player", "Kodi", "Just Player"))) // the service's too
        // After the choice, the Movies row shows Kodi.
        host.press("Kodi")
        assertTrue(host.find("Kodi") != null)
        // the next film: Movies, its first category, the first film, Play
        host.focus(R.id.rvMenu, "Movies").key("ENTER").key("DPAD_DOWN").settle(2000)
        // The first film is focused directly, as a remote would land on it.
        host.root().findViewById<android.view.ViewGroup>(R.id.rvContent).getChildAt(0).requestFocus()
        host.settle(1000).key("ENTER").key("DPAD_DOWN").key("ENTER").settle()
        // Either an intent aimed at Kodi's package or one naming its component counts.
        assertTrue(host.outside.toString(), host.outside.any { it.`package` == "org.xbmc.kodi" || it.component?.packageName == "org.xbmc.kodi" })
    }

    @Test fun speedTest() {
        val host = open("Settings").press("Speed Test")
        // The deadline is wall-clock time, and the loop polls every 500 ms until an upload result
        // with its unit is shown.
        val end = System.currentTimeMillis() + 90_000 // ping, then 15 s of download and 15 s of upload
        while (System.currentTimeMillis() < end && host.texts().none { it.startsWith("Upload Speed\n") && it.endsWith(" Mb/s") }) host.settle(500)
        val t = host.texts().joinToString("|")
        // Each result shows as a label, a newline and a number, which may have decimals, plus a
        // unit; the texts are joined so one regex checks the whole screen.
        for (r in listOf("Ping Time\n[\\d.]+ ms", "Download Speed\n[\\d.]+ Mb/s", "Upload Speed\n[\\d.]+ Mb/s")) assertTrue(t, Regex(r).containsMatchIn(t))
    }

    @Test fun lockedCategoryLeavesTheMenus() {
        val host = open("Settings").setPin().press("Movie Categories").settle()
        // A long press locks Drama, and BACK leaves the category list before the menus are
        // checked.
        host.press("Drama", long = true).key("BACK")
        host.focus(R.id.rvMenu, "Movies").key("ENTER").settle(2000)
        assertTrue(host.texts().contains("Comedy") && !host.texts().contains("Drama"))
    }

    @Test fun lockIconFollowsTheLock() {
        val host = open("Settings").setPin().press("Movie Categories").settle()
        // The icon is looked up again on each call because the row may be rebound after each
        // press.
        fun icon() = (host.find("Drama")!!.parent as View).findViewById<android.widget.ImageView>(R.id.icon).drawable
        // The first long press locks and shows an icon; the second unlocks and clears it.
        assertNotNull(host.press("Drama", long = true).let { icon() })
        assertNull(host.press("Drama", long = true).let { icon() })
    }

    @Test fun generalItems() {
        // After picking an option, its row shows the chosen value.
        val host = open("Settings").press("Time Format").press("24 Hours")
        assertTrue(host.find("24 Hours") != null)
        host.press("EPG Font Size").press("Large").press("Default Decoder").press("SOFTWARE")
        assertTrue(host.find("Large") != null && host.find("SOFTWARE") != null)
        host.press("Clear Cache")
        assertEquals("Cache cleared", toast())
        host.press("Update EPG")
        assertEquals("Updating EPG", toast())
        // Finished when any run of the unique work "forceguide" has SUCCEEDED; this is polled for
        // up to about 15 s.
        fun done() = androidx.work.WorkManager.getInstance(host.app).getWorkInfosForUniqueWork("forceguide").get().any { it.state == androidx.work.WorkInfo.State.SUCCEEDED }
        repeat(30) { if (!done()) host.settle(500) }
        assertTrue(done()) // the guide sync ran
    }
}
