/*
 * Runs AuthRepository against a local Backend and checks both what login and authorize return and
 * what they leave in UserSettings. The first test covers each login outcome and shows that failed,
 * expired and blocked logins save no user. The second test runs with release mode on and covers
 * three cases: authorize with no token, a valid stored token that is kept, and a stale token
 * replaced by a fresh sign-in with the saved password.
 */
package app.repository

import app.data.converters.AuthResult
import app.network.TestNet
import com.welbera.dataprovider.models.AccessToken
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {
    @Test fun loginGivesEachAccountItsStatus() = runBlocking {
        val net = TestNet()
        val repo = net.authRepository()
        assertTrue(repo.login("anna", "wrong") is AuthResult.Failed)
        assertTrue(repo.login("eric", "eric-pass") is AuthResult.Expired)
        assertTrue(repo.login("bob", "bob-pass") is AuthResult.Blocked)
        // None of the three outcomes above saves a user. Only the active login below does, and it
        // also saves the server, whose URL is the backend's host.
        assertNull(net.settings.getUser())
        val active = repo.login("anna", "anna-pass")
        assertEquals("Anna Active", (active as AuthResult.Active).user.name)
        assertEquals("anna", net.settings.getUser()!!.username)
        assertEquals(net.backend.host, net.settings.getServer()!!.url)
        net.backend.stop()
    }

    @Test fun authorizeWithStoredAndStaleToken() = runBlocking {
        // Unlike the login test, this one runs with ApiConfig in release mode.
        val net = TestNet(encrypted = true)
        // Nobody has logged in yet, so there is no token to authorize with.
        assertTrue(net.authRepository().authorize() is AuthResult.NoToken)
        net.authRepository().login("anna", "anna-pass")
        val token = net.settings.getToken()!!.accessToken
        assertTrue(net.authRepository().authorize() is AuthResult.Active)
        // A valid stored token is reused, not replaced.
        assertEquals(token, net.settings.getToken()!!.accessToken)
        // a stale token: the profile call fails and the stored password signs in again
        net.settings.setToken(AccessToken().apply { accessToken = "stale" })
        assertTrue(net.authRepository().authorize() is AuthResult.Active)
        // The stored token is no longer "stale", so authorize saved a new one from the repeated
        // sign-in.
        assertNotEquals("stale", net.settings.getToken()!!.accessToken)
        net.backend.stop()
    }
}
