package config

import app.common.AppSettings
import com.welbera.dataprovider.models.ThemeManifest

/** Picks the theme the resources use: the one the user installed, else the app's default colours. */
class ConfigSelector(private val settings: AppSettings, private val default: ThemeManifest) {
    fun select(): ThemeManifest = settings.getSelectedTheme() ?: default
}
