/*
 * Checks that AppRepository.updateConfig installs the theme the backend config names. The first
 * call installs theme 1. The test then edits the backend's config JSON to theme 2 with a zip URL
 * and expects the second call to download that theme, save its version, colours and drawables in
 * settings, and unpack its files into the temporary folder.
 */
package app.repository

import android.graphics.Color
import app.network.TestNet
import com.welbera.dataprovider.models.ThemeManifest.DrawableItem
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    @get:Rule val folder = TemporaryFolder()

    @Test fun configUpdateInstallsNewTheme() = runBlocking {
        val net = TestNet()
        // TemporaryFolder gives each test a fresh folder and deletes it afterwards, so no theme
        // from an earlier run can be found there.
        val themes = folder.newFolder("themes")
        val repo = AppRepository(net.api, net.auth, net.settings, "com.wsmediaq.qd", net.db, themes)
        assertEquals(1, repo.updateConfig()!!.theme)
        assertEquals("1", net.settings.getTheme()!!.version)
        // Theme number and download URL change together; the assertions after the second update
        // read what was unpacked from that zip.
        net.backend.data.getAsJsonObject("config").apply {
            addProperty("theme", 2)
            addProperty("themeUrl", net.backend.host + "/files/theme-2.zip")
        }
        assertEquals(2, repo.updateConfig()!!.theme)
        val theme = net.settings.getTheme()!!
        assertEquals("2", theme.version)
        assertEquals(Color.parseColor("#FF5722"), theme.colors["accent"])
        assertEquals(DrawableItem(DrawableItem.Type.COLOR, "#EEEEEE"), theme.drawables["background"])
        // theme.path is the folder the zip was unpacked into.
        assertTrue(File(theme.path, "preview.png").isFile)
        net.backend.stop()
    }
}
