/*
 * Wraps a Shelf key-value store in typed getters and setters, one fixed key per setting. Enum
 * settings are stored as their constant name and turned back with valueOf, and player choices are
 * stored as PlayerItem objects that fall back to ThemeDefaults.defaultPlayer() when absent. Only
 * the two update timestamps are dropped by clear().
 */
package app.common

import app.data.converters.ThemeDefaults
import app.data.converters.UserSettings
import app.data.converters.save
import com.welbera.dataprovider.models.PlayerItem
import com.welbera.dataprovider.models.SortOrder2
import cache.Shelf
import app.options.DecoderType
import app.options.GuideTextSize
import app.options.TimeFormat

class AppSettings(shelf: Shelf) : UserSettings(shelf) {

    fun getCatchupPlayer() = shelf.item("catchup_player")
        .get(PlayerItem::class) ?: ThemeDefaults

            .defaultPlayer()

    fun setCatchupPlayer(new: PlayerItem) = shelf.item("catchup_player").save(new)

    /**
     * A missing key gives HARDWARE, but a stored string that matches no DecoderType constant makes
     * valueOf throw IllegalArgumentException.
     */
    fun getDefaultDecoder() = shelf.item("default_decoder")
        .get(String::class)
        ?.let { DecoderType.valueOf(it) } ?: DecoderType.HARDWARE


    fun setDefaultDecoder(new: DecoderType) = shelf
        .item("default_decoder").save(new.name)

    fun setEpgUpdate(time: Long) = shelf.item("epg_update").save(time)

    fun getGuideTextSize() = shelf.item("guide_text_size").get(String::class)
        ?.let { GuideTextSize.valueOf(it) } ?: GuideTextSize.Normal

    fun setGuideTextSize(new: GuideTextSize) = shelf.item("guide_text_size")
        .save(new.name)

    /**
     * An absent timestamp reads as 0L rather than null.
     */
    fun getPlaylistUpdate() = shelf.item("playlist_update").get(
        Long::class
    ) ?: 0L

    fun setPlaylistUpdate(time: Long) = shelf.item("playlist_update").save(time)

    fun getLivePlayer() = shelf.item("live_player")
        .get(PlayerItem::class) ?: ThemeDefaults

            .defaultPlayer()


    fun setLivePlayer(new: PlayerItem) = shelf.item("live_player").save(new)

    fun getMoviePlayer() = shelf.item("movie_player").get(
        PlayerItem::class
    ) ?: ThemeDefaults.defaultPlayer()

    fun setMoviePlayer(new: PlayerItem) = shelf.item("movie_player").save(new)

    /**
     * The default name goes through valueOf too, so a missing key yields DEFAULT, while an unknown
     * stored name throws.
     */
    fun getMovieSortOrder() = SortOrder2.valueOf(
        shelf.item("key_movie_sort_order2")
            .get(String::class) ?: SortOrder2.DEFAULT.name
    )

    fun setMovieSortOrder(new: SortOrder2) = shelf.item("key_movie_sort_order2")
        .save(new.name)

    /**
     * The key string starts with a space, and the getter and setter must use exactly the same
     * string to reach the same entry.
     */
    fun getParentalPin() = shelf.item(" parental_pin").get(String::class) ?: ""

    fun setParentalPin(value: String) = shelf.item(" parental_pin").save(value)

    /**
     * An empty or whitespace-only PIN counts as no PIN, and so does a missing key because it reads
     * as "".
     */
    val hasParentalPin get() = !getParentalPin().isBlank()

    fun getRecPath() = shelf.item("rec_path").get(String::class) ?: ""

    fun setRecPath(value: String) = shelf.item("rec_path").save(value)

    fun getRecordingPlayer() = shelf.item("recording_player")
        .get(PlayerItem::class) ?: ThemeDefaults.defaultPlayer()

    fun setRecordingPlayer(new: PlayerItem) = shelf.item("recording_player").save(new)

    fun getSeriesPlayer() = shelf.item("series_player").get(
        PlayerItem::class
    ) ?: ThemeDefaults.defaultPlayer()

    fun setSeriesPlayer(new: PlayerItem) = shelf.item("series_player").save(new)

    fun getSeriesSortOrder() = SortOrder2.valueOf(
        shelf.item("key_series_sort_order2")
            .get(String::class) ?: SortOrder2.DEFAULT.name
    )

    fun setSeriesSortOrder(new: SortOrder2) = shelf.item("key_series_sort_order2")
        .save(new.name)

    /**
     * A missing key falls back to TWELVE.
     */
    fun getTimeFormat() = TimeFormat.valueOf(
        shelf.item("time_format")
            .get(String::class) ?: TimeFormat.TWELVE.name
    )

    fun setTimeFormat(format: TimeFormat) = shelf.item(
        "time_format"
    ).save(format.name)

    /**
     * Only the two timestamps are removed, so players, sort orders, the PIN and other settings
     * survive clear().
     */
    override fun clear() {
        shelf.item("epg_update").remove()
        shelf.item("playlist_update").remove()
    }

    companion object
}
