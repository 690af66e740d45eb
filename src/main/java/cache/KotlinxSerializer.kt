package cache

import kotlin.reflect.KClass
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializerOrNull

class KotlinxSerializer(
    private val json: Json = Json.Default
) : Shelf.Serializer {

    /**
     * Checked before the built-in lookup and matched only on the exact class; subclasses do not
     * hit a registered entry.
     */
    private val serializers = mutableMapOf<KClass<*>, KSerializer<*>>()

    /**
     * Finds the serializer for [klass], looking in the registered ones first. Top-level Lists are
     * rejected; they go through [Shelf.Item.getList].
     */
    @OptIn(InternalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    fun <T: Any> serializerOf(klass: KClass<T>): KSerializer<T> {
        // Only these two classes are rejected. Other collection classes go to the normal lookup.
        if (klass == List::class || klass == ArrayList::class) {
            throw RuntimeException("For top-level Lists, use Shelf.Item.getList() instead of Shelf.Item.get()")
        }
        (serializers[klass]
            ?: klass.serializerOrNull()
            ?: throw RuntimeException("No serializer for: $klass.  Use KotlinxSerializer.register() to add one"))
            .let {
                return it as KSerializer<T>
            }
    }

    override fun <T: Any> deserialize(string: String, klass: KClass<T>): T {
        return json.decodeFromString(serializerOf(klass), string)
    }

    override fun <T: Any> serialize(value: T): String {
        return json.encodeToString(serializerFor(value), value)
    }

    override fun <T: Any> deserializeList(string: String, klass: KClass<T>): List<T> {
        return json.decodeFromString(
            ListSerializer(serializerOf(klass)),
            string
        )
    }

    /** A List is serialized by its first element's class, or as Strings when it is empty. */
    @Suppress("UNCHECKED_CAST")
    private fun <T: Any> serializerFor(value: T): KSerializer<T> {
        return if (value is List<*>) {
            // The element serializer comes from the first element's class alone. An empty list is
            // written with the String serializer, whatever its element type.
            ListSerializer(serializerOf(value.firstOrNull()?.let { it::class } ?: String::class)) as KSerializer<T>
        }
        else {
            serializerOf(value::class) as KSerializer<T>
        }
    }
}
