package com.welbera.dataprovider.models

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** The details of a film; [duration] is in seconds, [position] in milliseconds. */
class MovieInfo(
    val title: String?,
    val plot: String?,
    val backdrop: String?,
    val trailer: String?,
    val rating: String?,
    val duration: Int?,
    val releaseDate: String?
) {
    var status: String? = null
    var position: Long = 0
    var isFavorite: Boolean = false

    /** Reads the details, sent either as they are or wrapped in an "info" object. */
    class Deserializer : JsonDeserializer<MovieInfo> {
        /**
         * A fresh Gson, since reading MovieInfo through the context would call this deserializer
         * again. It also leaves out any other adapters registered on the app's Gson. Example:
         * {"info":{...}} reads the inner object; a missing "info" reads the whole object.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): MovieInfo =
            Gson().fromJson(json.asJsonObject.getAsJsonObject("info") ?: json, MovieInfo::class.java)
    }
}
