package com.welbera.dataprovider.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Reads booleans sent as true/false, 1/0 or "1"/"0". */
class BooleanTypeAdapter : JsonDeserializer<Boolean> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Boolean {
        val p = json.asJsonPrimitive
        return if (p.isBoolean) p.asBoolean else p.asString.let { it == "1" || it.equals("true", true) }
    }
}
