/*
 * Checks that ThemedResources, wrapping the app's Resources with a ConfigSelector over
 * AppSettings, takes a colour from the theme stored in settings, then from the default manifest,
 * then from the app's own resources. It also checks that a theme image that fails to decode does
 * not come back as a BitmapDrawable. Each test builds its settings on an in-memory Shelf, so no
 * theme carries over from one test to the next.
 */
package app.theme

import org.robolectric.RuntimeEnvironment
import android.content.Context
import app.common.AppSettings
import cache.GsonSerializer
import cache.MemoryStorage
import cache.Shelf
import com.google.gson.Gson
import com.welbera.dataprovider.models.ThemeManifest
import com.wsmediaq.qd.R
import config.ConfigSelector
import android.graphics.drawable.BitmapDrawable
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBitmapFactory

@RunWith(RobolectricTestRunner::class)
class ThemedResourcesTest {
    @Test
    fun coloursComeFromTheSelectedThemeElseTheDefaultElseTheApp() {
        val context = RuntimeEnvironment.getApplication() as Context
        // The same res object is used after each setSelectedTheme call, so the asserts rely on
        // each lookup reading the theme currently in these settings.
        val settings = AppSettings(Shelf(MemoryStorage(), GsonSerializer(Gson())))
        val default = ThemeManifest(colors = mapOf("primary" to 0xFF112233.toInt()))
        val res = ThemedResources(context.resources, ConfigSelector(settings, default))

        assertEquals(0xFF112233.toInt(), res.getColor(R.color.primary, null))
        settings.setSelectedTheme(ThemeManifest(colors = mapOf("primary" to 0xFF445566.toInt())))
        assertEquals(0xFF445566.toInt(), res.getColor(R.color.primary, null))
        // accent is in neither manifest, so the result must equal the colour in the app's own
        // resources.
        assertEquals(context.resources.getColor(R.color.accent, null), res.getColor(R.color.accent, null))
        settings.setSelectedTheme(null) // reset theme
        // With the selection cleared, primary again comes from the default manifest.
        assertEquals(0xFF112233.toInt(), res.getColor(R.color.primary, null))
    }

    @Test
    fun anImageThatDoesNotDecodeFallsBackToTheTintedDrawable() {
        ShadowBitmapFactory.setAllowInvalidImageData(false) // decodeFile gives null for it, as on a device
        val context = RuntimeEnvironment.getApplication() as Context
        // The file holds plain text, so it is not valid image data.
        val dir = File(context.filesDir, "broken").apply { mkdirs(); File(this, "bg.png").writeText("not an image") }
        val settings = AppSettings(Shelf(MemoryStorage(), GsonSerializer(Gson())))
        settings.setSelectedTheme(ThemeManifest().apply {
            path = dir.path
            drawables = mapOf("main_background" to ThemeManifest.DrawableItem(ThemeManifest.DrawableItem.Type.IMAGE, "bg.png"))
        })
        // The default manifest is empty, so the drawable can come only from the selected theme or
        // the app.
        val res = ThemedResources(context.resources, ConfigSelector(settings, ThemeManifest()))
        assertFalse(res.getDrawable(R.drawable.main_background, null) is BitmapDrawable)
    }
}
