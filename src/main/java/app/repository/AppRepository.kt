/*
 * Fetches app, section, theme and player data from the remote Api on the IO dispatcher and hands
 * it to callers. The Resource-returning methods first call applyStoredToken, then return
 * Resource.success only when the response is successful and carries non-null data. Any other
 * outcome, including a thrown exception, becomes Resource.error with a fixed message. syncPlayers
 * and updateConfig write their results into settings instead, and logout wipes settings and the
 * database.
 */
package app.repository

import app.data.converters.Resource
import app.data.converters.ThemeDefaults
import app.data.converters.UserSettings
import app.data.converters.downloadManifest
import app.network.Api
import app.network.AuthInterceptor
import com.welbera.dataprovider.local.DPDatabase
import com.welbera.dataprovider.models.AppItem
import com.welbera.dataprovider.models.AppTheme
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.Section
import com.welbera.dataprovider.models.SectionItem
import com.welbera.dataprovider.models.UserConfig
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * appId scopes the list, player and config requests; themesDir is the root under which each
 * theme's manifest is downloaded into a subfolder named after the theme id.
 */
class AppRepository(
        private val api: Api,
        authInterceptor: AuthInterceptor,
        settings: UserSettings,
        private val appId: String,
        private val database: DPDatabase,
        private val themesDir: File
) : BaseRepository(settings, authInterceptor) {

    suspend fun appInfo(id: Int): Resource<AppItem> = withContext(Dispatchers.IO) {
        try {
            applyStoredToken()
            val response = api.getAppInfo(id)
            if (response.isSuccessful) {
                val data = response.data
                if (data != null) {
                    return@withContext Resource.success(data)
                }
            }
        } catch (e: Exception) {
            // The exception is only printed, so the caller sees the same generic error as for an
            // unsuccessful response.
            e.printStackTrace()
        }
        return@withContext Resource.error("Error loading app info")
    }

    suspend fun apps(): Resource<List<AppItem>> = withContext(Dispatchers.IO) {
        try {
            applyStoredToken()
            val response = api.getApps(appId)
            if (response.isSuccessful && response.data != null) {
                // The non-null assertion relies on the check in the line above, since
                // response.data is read a second time here.
                return@withContext Resource.success(response.data!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@withContext Resource.error("Error loading apps")
    }

    suspend fun logout() {
        withContext(Dispatchers.IO) {
            // The four fields are nulled one by one before clear() runs, and the database tables
            // are emptied last.
            settings.setUser(null)
            settings.setServer(null)
            settings.setToken(null)
            settings.setConfig(null)
            settings.clear()
            database.clearAllTables()
        }
    }

    suspend fun sectionItems(id: Int): Resource<List<SectionItem>> = withContext(Dispatchers.IO) {
        try {
            applyStoredToken()
            val response = api.getSectionItems(id)
            if (response.isSuccessful) {
                val data = response.data
                if (data != null) {
                    return@withContext Resource.success(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@withContext Resource.error("Error loading section items")
    }

    suspend fun sections(): Resource<List<Section>> = withContext(Dispatchers.IO) {
        try {
            applyStoredToken()
            val response = api.getSections(appId)
            if (response.isSuccessful) {
                val data = response.data
                if (data != null) {
                    return@withContext Resource.success(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@withContext Resource.error("Error loading sections")
    }

    /**
     * Unlike the Resource methods, this has no try/catch, so a thrown exception reaches the
     * caller. It returns true only when a new players list has been stored.
     */
    suspend fun syncPlayers(): Boolean = withContext(Dispatchers.IO) {
        applyStoredToken()
        val response = api.getPlayers(appId)
        val players = response.data
        if (response.isSuccessful && players != null) {
            // The stored list always starts with the three ThemeDefaults entries, followed by the
            // fetched players. Their order is set in place to index + 4, so the second fetched
            // player (index 1) gets order 5.
            settings.setPlayersList(mutableListOf<PlayerItem>().apply {
                add(ThemeDefaults.first())
                add(ThemeDefaults.second())
                add(ThemeDefaults.third())
                addAll(players.mapIndexed { index, player ->
                    player.apply { order = index + 4 }
                })
            }.toList())
            true
        } else {
            false
        }
    }

    suspend fun themeInfo(id: Int): Resource<AppTheme> = withContext(Dispatchers.IO) {
        try {
            applyStoredToken()
            val response = api.getThemeInfo(id)
            if (response.isSuccessful) {
                val data = response.data
                if (data != null) {
                    return@withContext Resource.success(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@withContext Resource.error("Error loading theme info")
    }

    suspend fun themes(): Resource<List<AppTheme>> = withContext(Dispatchers.IO) {
        try {
            applyStoredToken()
            val response = api.getThemes(appId)
            if (response.isSuccessful && response.data != null) {
                return@withContext Resource.success(response.data!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@withContext Resource.error("Error loading themes")
    }

    /**
     * Returns null when the response fails or has no data. Otherwise it returns whatever settings
     * holds after the possible update. No applyStoredToken call is made here.
     */
    suspend fun updateConfig(): UserConfig? = withContext(Dispatchers.IO) {
        val response = api.getConfig(appId)
        if (!response.isSuccessful || response.data == null) {
            return@withContext null
        }
        val localConfig = settings.getConfig()
        // Throws if the payload's config is null, even though the data check above passed.
        val config = response.data?.config!!
        // First run with no stored config: the theme manifest is downloaded only when the theme id
        // is not -1, and the config is stored either way.
        if (localConfig == null) {
            if (config.theme != -1) {
                settings.setTheme(
                    AppTheme(config.theme, "Default", "", "", "", config.themeUrl)
                        .downloadManifest(themeDir = File(themesDir, "${config.theme}/")))
            }
            settings.setConfig(config)
        } else if (localConfig.enabled != config.enabled || localConfig.theme != config.theme || localConfig.theme == -1 || localConfig.introVideo != config.introVideo || localConfig.logo != config.logo || localConfig.registerUrl != config.registerUrl || localConfig.version != config.version || localConfig.themeUrl != config.themeUrl) {
            // The theme is re-fetched only when its id changed or none was set. For example,
            // stored 3 and fetched 3 with a new logo rewrites only the config. Stored 3 and
            // fetched 5 downloads into themesDir/5/, and a fetched -1 clears the theme.
            if (config.theme != localConfig.theme || localConfig.theme == -1) {

                if (config.theme == -1) {
                    settings.setTheme(null)
                } else {
                    settings.setTheme(
                        AppTheme(config.theme, "Default", "", "", "", config.themeUrl)
                            .downloadManifest(themeDir = File(themesDir, "${config.theme}/")))
                }

            }
            settings.setConfig(config)
        }
        // The result is read back from settings rather than taken from the response.
        settings.getConfig()
    }
}
