package app.data.converters

import com.welbera.dataprovider.models.PlayerItem

/** The three built-in players; the first, with no package, is the app's own player. */
object ThemeDefaults {
    /**
     * Each call makes a new PlayerItem. The empty package means there is no external app to start.
     */
    fun first() = PlayerItem(1, "Built-in Player", "", null, order = 1)
    fun second() = PlayerItem(2, "VLC", "org.videolan.vlc", null, order = 2)
    fun third() = PlayerItem(3, "MX Player", "com.mxtech.videoplayer.ad", null, order = 3)

    fun defaultPlayer() = first()
}
