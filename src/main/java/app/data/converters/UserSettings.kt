package app.data.converters

import androidx.lifecycle.LiveData
import androidx.lifecycle.f0_2

import com.welbera.dataprovider.models.AccessToken
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.Server
import com.welbera.dataprovider.models.ThemeManifest
import com.welbera.dataprovider.models.User
import com.welbera.dataprovider.models.UserConfig

import ja.g_2

open class UserSettings(private val shelf: g_2) {
    /**
     * Seeded once from storage at construction; after that only setConfig() updates it.
     */
    private val liveConfig: f0_2<UserConfig> = getConfig()?.let { f0_2(it) } ?: f0_2()

    /**
     * This does not reset liveConfig, which keeps its last value after clearing.
     */
    fun clear() {
        shelf.b()
    }

    fun getConfig(): UserConfig? {
        return shelf.f("config").a(UserConfig::class)
    }

    fun getLiveConfig(): LiveData<UserConfig> {
        return liveConfig
    }

    fun getFavsSyncTime(): Long {
        return shelf.f("favs_sync_time").a(Long::class) ?: 0L
    }

    fun getWatchingSyncTime(): Long {
        return shelf.f("watching_sync_time").a(Long::class) ?: 0L
    }

    fun getPlayersList(): List<PlayerItem> {
        return shelf.f("players_list").b(PlayerItem::class) ?: emptyList()
    }

    fun getSelectedTheme(): ThemeManifest? {
        // Falls back to the theme from setTheme() when no selected theme is stored.
        return shelf.f("selected_theme").a(ThemeManifest::class) ?: getTheme()
    }

    fun getServer(): Server? {
        return shelf.f("server").a(Server::class)
    }

    protected fun getShelf(): g_2 {
        return shelf
    }

    /**
     * Returns the theme manifest stored via setTheme().
     *
     * To get the selected theme,
     * which may not be the theme manifest stored via setTheme(),
     * use getSelectedTheme().
     */
    fun getTheme(): ThemeManifest? {
        // Stored apart from "selected_theme"; setSelectedTheme() never changes this value.
        return shelf.f("theme").a(ThemeManifest::class)
    }

    fun getToken(): AccessToken? {
        return shelf.f("token").a(AccessToken::class)
    }

    fun getUser(): User? {
        return shelf.f("user").a(User::class)
    }

    fun isDestructed(): Boolean {
        // A missing value counts as destructed, so fresh or cleared storage reads as true.
        return shelf.f("destructed").a(Boolean::class) ?: true
    }

    /**
     * Storage is written before observers are notified, so a listener calling getConfig() sees the
     * new value.
     */
    fun setConfig(value: UserConfig?) {
        putValue(shelf.f("config"), value)
        liveConfig.m(value)
    }

    fun setDestructed(value: Boolean) {
        putValue(shelf.f("destructed"), value)
    }

    fun setFavsSyncTime(value: Long) {
        putValue(shelf.f("favs_sync_time"), value)
    }

    fun setWatchingSyncTime(value: Long) {
        putValue(shelf.f("watching_sync_time"), value)
    }

    fun setPlayersList(value: List<PlayerItem>) {
        putValue(shelf.f("players_list"), value)
    }

    fun setSelectedTheme(value: ThemeManifest?) {
        putValue(shelf.f("selected_theme"), value)
    }

    fun setServer(value: Server?) {
        putValue(shelf.f("server"), value)
    }

    fun setTheme(value: ThemeManifest?) {
        putValue(shelf.f("theme"), value)
    }

    fun setToken(value: AccessToken?) {
        putValue(shelf.f("token"), value)
    }

    fun setUser(value: User?) {
        putValue(shelf.f("user"), value)
    }
}
