/*
 * Checks ChatViewModel against a TestNet backend after a real login. load lists every stored
 * message, send appends one, and markRead sets the read flag in the backend's messages. Results
 * arrive asynchronously, so the until helper polls while idling the main looper.
 */
package chat

import android.os.Looper
import app.network.TestNet
import app.repository.RemoteRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest {
    /**
     * Gives up silently after 10 s and leaves the asserts that follow to report the failure.
     */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test fun listsSendsAndMarksReadOnTheServer() {
        val net = TestNet()
        runBlocking { net.authRepository().login("anna", "anna-pass") }
        val viewModel = ChatViewModel(RemoteRepository(net.settings, net.auth, net.api, net.db, net.crypto, net.gson))
        viewModel.load()
        until { viewModel.messages.value != null }
        // The count comes from the backend itself, so the view model must list every stored
        // message.
        val stored = net.backend.list("messages").size()
        assertEquals(stored, viewModel.messages.value!!.size)

        viewModel.send("Hello")
        until { viewModel.messages.value!!.size == stored + 1 }
        val sent = viewModel.messages.value!!.last()
        assertEquals("Hello", sent.content)

        viewModel.markRead(sent)
        // Takes the sent message to be the last row the backend lists, and re-reads it on each
        // call.
        val row = { net.backend.list("messages").last().asJsonObject }
        until { row().get("read").asBoolean }
        assertTrue(row().get("read").asBoolean)
        net.backend.stop()
    }
}
