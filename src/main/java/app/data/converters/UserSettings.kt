/*
 * Typed settings stored in a Shelf: each getter reads one named item and maps a missing one to a
 * default or null, and each setter writes through save, which removes the item on null. The config
 * is also mirrored in LiveData, seeded at construction from the stored value and updated only by
 * setConfig. clear empties the shelf but leaves the LiveData holding its last config.
 */
package app.data.converters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.welbera.dataprovider.models.AccessToken
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.Server
import com.welbera.dataprovider.models.ThemeManifest
import com.welbera.dataprovider.models.User
import com.welbera.dataprovider.models.UserConfig

import cache.Shelf

open class UserSettings(protected val shelf: Shelf) {
    /**
     * getConfig is safe to call here because shelf is set by the constructor; with no stored
     * config the LiveData starts with no value, so observers get nothing until setConfig.
     */
    private val liveConfig: MutableLiveData<UserConfig> = getConfig()?.let { MutableLiveData(it) } ?: MutableLiveData()

    open fun clear() {
        shelf.clear()
    }

    fun getConfig(): UserConfig? {
        return shelf.item("config").get(UserConfig::class)
    }

    fun getLiveConfig(): LiveData<UserConfig> {
        return liveConfig
    }

    fun getFavsSyncTime(): Long {
        // A never-saved or removed time reads as 0L, and so does the watching time below.
        return shelf.item("favs_sync_time").get(Long::class) ?: 0L
    }

    fun getWatchingSyncTime(): Long {
        return shelf.item("watching_sync_time").get(Long::class) ?: 0L
    }

    fun getPlayersList(): List<PlayerItem> {
        return shelf.item("players_list").getList(PlayerItem::class) ?: emptyList()
    }

    fun getSelectedTheme(): ThemeManifest? {
        // Saving null here removes the selection, so the theme from setTheme is returned again.
        return shelf.item("selected_theme").get(ThemeManifest::class) ?: getTheme()
    }

    fun getServer(): Server? {
        return shelf.item("server").get(Server::class)
    }

    /**
     * Returns the theme manifest stored via setTheme().
     *
     * To get the selected theme,
     * which may not be the theme manifest stored via setTheme(),
     * use getSelectedTheme().
     */
    fun getTheme(): ThemeManifest? {
        return shelf.item("theme").get(ThemeManifest::class)
    }

    fun getToken(): AccessToken? {
        return shelf.item("token").get(AccessToken::class)
    }

    fun getUser(): User? {
        return shelf.item("user").get(User::class)
    }

    fun isDestructed(): Boolean {
        // A missing flag, including after clear, counts as destructed.
        return shelf.item("destructed").get(Boolean::class) ?: true
    }

    fun setConfig(value: UserConfig?) {
        shelf.item("config").save(value)
        // The shelf is written first; postValue can be called from any thread but delivers later,
        // so the LiveData may still show the old config right after this returns.
        liveConfig.postValue(value)
    }

    fun setDestructed(value: Boolean) {
        shelf.item("destructed").save(value)
    }

    fun setFavsSyncTime(value: Long) {
        shelf.item("favs_sync_time").save(value)
    }

    fun setWatchingSyncTime(value: Long) {
        shelf.item("watching_sync_time").save(value)
    }

    fun setPlayersList(value: List<PlayerItem>) {
        shelf.item("players_list").save(value)
    }

    fun setSelectedTheme(value: ThemeManifest?) {
        shelf.item("selected_theme").save(value)
    }

    fun setServer(value: Server?) {
        shelf.item("server").save(value)
    }

    fun setTheme(value: ThemeManifest?) {
        shelf.item("theme").save(value)
    }

    fun setToken(value: AccessToken?) {
        shelf.item("token").save(value)
    }

    fun setUser(value: User?) {
        shelf.item("user").save(value)
    }

    /** True until the first sync has been scheduled (MainViewModel.syncData). */
    fun isFirstSync(): Boolean = shelf.item("first_sync").get(Boolean::class) ?: true

    /**
     * Saving false stores the flag instead of removing it, so isFirstSync stays false until the
     * shelf is cleared.
     */
    fun setFirstSync(value: Boolean) = shelf.item("first_sync").save(value)

    /** The playlist cache is its last update time: clearing it (null) makes the next check re-sync. */
    fun setPlaylistCache(value: Long?) = shelf.item("playlist_update").save(value)
}

/** Stores [value] under this item, or removes the item when [value] is null. */
fun Shelf.Item.save(value: Any?) {
    // Removing on null makes later getters fall back to their defaults instead of reading a stored
    // null.
    if (value == null) remove() else put(value)
}
