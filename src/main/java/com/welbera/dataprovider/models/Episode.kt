package com.welbera.dataprovider.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * An episode of the series [seriesId]; [status] and [position] (milliseconds) are its watch status.
 * Parcelable, as it is handed to the player as a navigation argument.
 */
class Episode(
    val id: Int,
    val title: String,
    val season: Int,
    val episodeNum: Int,
    val containerExtension: String = "mp4",
    val info: Info? = null,
    var seriesId: Int = 0,
    var status: String? = null,
    var position: Long = 0
) : Parcelable {

    /** [duration] is in seconds. */
    data class Info(val cover: String?, val plot: String?, val duration: Int, val releaseDate: String?)

    /** The address of this episode's stream on [server] for [user]. */
    fun buildEpisodeUrl(user: User, server: Server): String =
        "${server.url}/series/${user.username}/${user.password}/$id.$containerExtension"

    override fun describeContents() = 0

    /**
     * The order must match createFromParcel field for field. The 0/1 flag says whether the four
     * info fields follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id); writeString(title); writeInt(season); writeInt(episodeNum)
        writeString(containerExtension); writeInt(if (info == null) 0 else 1)
        // Written only when info is present, matching the 1 flag that createFromParcel checks.
        info?.run { writeString(cover); writeString(plot); writeInt(duration); writeString(releaseDate) }
        writeInt(seriesId); writeString(status); writeLong(position)
    }

    /**
     * Named CREATOR so the Parcelable machinery finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<Episode> {
        /**
         * Title and container extension are always written non-null, hence the !!.
         */
        override fun createFromParcel(p: Parcel) = Episode(
            p.readInt(), p.readString()!!, p.readInt(), p.readInt(), p.readString()!!,
            if (p.readInt() == 0) null else Info(p.readString(), p.readString(), p.readInt(), p.readString()),
            p.readInt(), p.readString(), p.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<Episode>(size)
    }

    /** Reads the episode list, sent either as one array or as arrays keyed by season number. */
    class Deserializer : JsonDeserializer<List<Episode>> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<Episode> {
            // Example: {"1":[e1,e2],"2":[e3]} gives [e1,e2,e3] in the object's key order. A value
            // that is neither an array nor an object, or a season that is not an array, throws.
            val arrays = if (json.isJsonArray) listOf(json.asJsonArray) else json.asJsonObject.entrySet().map { it.value.asJsonArray }
            // Each element is read as a single Episode, which does not reach this List
            // deserializer again.
            return arrays.flatMap { array -> array.map { context.deserialize<Episode>(it, Episode::class.java) } }
        }
    }
}
