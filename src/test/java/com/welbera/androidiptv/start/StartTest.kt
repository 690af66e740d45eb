/*
 * Follows the app from launch to sign-in through AppHost: config download, update offer and
 * install intent, login outcomes and errors, and the popups that reach the main screen. Tests that
 * change backend data start their own Backend, change it and pass it to AppHost before start,
 * because start reads the config.
 */
package com.welbera.androidiptv.start

import android.content.Intent
import android.widget.EditText
import com.wsmediaq.qd.AppHost
import com.wsmediaq.qd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The app's start from the launcher against the backend stand-in: config, update, sign-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Simple class name of the current screen.
     */
    private fun AppHost.at() = screen().javaClass.simpleName

    @Test fun noAccountReachesLogin() {
        val host = AppHost().start()
        assertEquals("LoginFragment", host.at())
        assertTrue(host.texts().contains("Welcome to the stand-in"))
    }

    @Test fun activeLoginReachesMainAndTokenSignsInNextStart() {
        val host = AppHost().start()
        host.login("anna", "anna-pass")
        // A successful login leads to the main screen.
        assertEquals("MainFragment", host.at())
        host.start() // the stored token signs in: no login screen
        assertEquals("MainFragment", host.at())
    }

    @Test fun pushMessageShowsOnMain() {
        val host = AppHost().start().login("anna", "anna-pass")
        // Pushes a message to the app through the backend; settle(15000) leaves time for it to
        // arrive and show.
        host.backend.push("com.qdeluxe.app", "com.qdeluxe.app", "News", "Hello from the service")
        assertTrue(host.settle(15000).texts().contains("Hello from the service"))
    }

    @Test fun reminderBroadcastShowsItsPopup() {
        val host = AppHost().start().login("anna", "anna-pass")
        host.app.sendBroadcast(Intent("${host.app.packageName}.reminder").setPackage(host.app.packageName).putExtra("id", 5)
            .putExtra("title", "News").putExtra("channelId", 1).putExtra("channelTitle", "One").putExtra("start", System.currentTimeMillis() + 150_000))
        // The show starts 150 s away, and the popup states this as 2 minutes.
        assertTrue(host.settle(500).texts().contains("News is about to start in 2 minutes. Watch it on One."))
    }

    @Test fun expiredBlockedAndWrongPasswordStayOut() {
        val host = AppHost().start()
        for ((user, password, message) in listOf(Triple("eric", "eric-pass", "Account is Expired"),
            Triple("bob", "bob-pass", "Invalid Login Details"), Triple("anna", "wrong", "Invalid Login Details"))) {
            // Clears earlier toasts so each case reads only its own message.
            ShadowToast.reset()
            host.login(user, password)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertEquals("LoginFragment", host.at())
            // Returns focus to the username field so the next login starts from there.
            host.activity.findViewById<EditText>(R.id.etUsername).requestFocus()
        }
    }

    @Test fun blankFieldIsRefused() {
        val host = AppHost().start()
        // A password of a single space is treated as blank.
        host.login("anna", " ")
        assertEquals("LoginFragment", host.at())
        // The refusal shows as an error on the password field, not as a toast.
        assertEquals("Enter Password", host.activity.findViewById<EditText>(R.id.etPassword).error)
    }

    @Test fun newerConfigOffersUpdateAndDownloadInstalls() {
        val backend = backend.Backend.start(0)
        // Raises the config version so the app offers an update on start.
        backend.data.getAsJsonObject("config").addProperty("version", 1656664899)
        val host = AppHost(backend).start()
        assertTrue(host.texts().any { it.startsWith("An update of IPTV is available") })
        host.click("Download").settle(3000)
        // The download must end in exactly one intent leaving the app: a view of the APK through
        // the app's provider authority.
        val install = host.outside.single()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.wsmediaq.qd.provider", install.data!!.authority)
    }

    @Test fun failedConfigShowsRetryAndRetrySucceeds() {
        val backend = backend.Backend.start(0)
        // Removes the config so the first start cannot download it; it is put back before Retry.
        val config = backend.data.remove("config")
        val host = AppHost(backend).start()
        assertTrue(host.texts().contains("Configuration file couldn't be downloaded"))
        backend.data.add("config", config)
        host.click("Retry")
        // After a successful retry, the app with no account reaches login.
        assertEquals("LoginFragment", host.at())
    }
}
